/*
 * Sends the device's position to a server from two location trackers, one timer-driven and one
 * distance-driven, and raises a single speeding event when a fix exceeds the configured maximum.
 * registerAndStart must run first, because it creates the two packet queues whose IDs sendLocation
 * and sendSpeedAlert use, and then it starts both trackers when the tracking mode is 2. Both
 * tracker callbacks lead into handleLocation and share lastLocation, so a time-triggered send also
 * resets the point the distance check measures from. stop halts both trackers and cancels
 * notification 400.
 */
package app.tracking;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import app.location.LocationTracker;

import app.util.DeviceUtils;
import app.util.FileUtils;

import app.location.GeoUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.packet.Packet;
import app.packet.PacketCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.net.EventPacket;
import app.net.HybridSender;
import app.net.LocationPacket;
import app.net.PacketQueueManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import tracking.TrackingSettings;

import app.log.Logger;

public final class TrackingService {

    private final Context context;

    /**
     * Built with the configured interval; every fix it delivers is sent unless tracking is paused.
     */
    private LocationTracker timeLocator;
    /**
     * Its fixes are sent only after the device has moved at least the distance threshold from
     * lastLocation.
     */
    private LocationTracker distanceLocator;
    private LocationTracker.Callback timeListener;
    private LocationTracker.Callback pendingListener;

    /**
     * Written on every time-triggered fix, paused or not; nothing in this class reads it.
     */
    private Date lastLocationTime;
    /**
     * Reference point for the distance check, written by both callbacks; null until the first fix
     * of either kind arrives.
     */
    private Location lastLocation;

    private float DISTANCE_THRESHOLD;

    /**
     * Queue IDs returned by PacketQueueManager.createQueue in registerJobs; they stay 0 until
     * then.
     */
    private long positionJobId;
    private long eventJobId;
    private static final String spTag = "spTag";

    private int TIME_INTERVAL;
    private boolean TRACKING_STATUS;
    private boolean trackingINS = false;
    /**
     * Set once a speed alert is confirmed sent; while it is true, handleLocation sends no further
     * alerts until a caller passes false to setSpeedAlertSent.
     */
    private boolean alertINS = false;

    public TrackingService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void setSpeedAlertSent(boolean b) {
        alertINS = b;

    }

    /**
     * Stops and drops both trackers and their callbacks so that no further fix is handled, then
     * removes the tracking notification; each tracker is null-checked, so calling this before
     * anything started only clears fields and cancels the notification.
     */
    public final void stop() {
        Log.d(spTag, "stopSendingLocation in location manager ");
        TRACKING_STATUS = false;

        if (timeLocator != null) {
            LocationTracker it = timeLocator;
            if (it != null) {
                it.stop();
            }
        }

        timeLocator = null;
        timeListener = null;
        if (distanceLocator != null) {
            LocationTracker it = distanceLocator;
            if (it != null) {
                it.stop();
            }
        }
        distanceLocator = null;
        pendingListener = null;

        cancelNotification();

    }

    /**
     * Queues are registered before updates start, so the first fix already has valid queue IDs to
     * send into.
     */
    public final void registerAndStart() {
        Log.d(spTag, "initTrackingService ");
        trackingINS = true;
        registerJobs();
        startLocationUpdates();
    }

    private final void startLocationUpdates() {
        // Only mode 2 starts the trackers; in other modes the queues exist but no fix is ever
        // delivered.
        if (TrackingSettings.getTrackingMode() == 2) {
            int distance = TrackingSettings.getTrackingDistance();
            // The setting is in minutes; 5 minutes becomes 5 × 60000 = 300000 ms.
            int time = 60000 * TrackingSettings.getTrackingTime();
            TRACKING_STATUS = false;
            DISTANCE_THRESHOLD = distance;
            TIME_INTERVAL = time;
            startLocationListeners(distance, time);
        }
    }

    /**
     * Returns the result of GeoUtils.checkGeofence only when the stored geofence has at least
     * three points, enough to enclose an area; with fewer points it sends the fixed value "V".
     */
    private final java.lang.String buildCoordinates(double latitude, double longitude, float precision) {
        String coordenadas;
        if (RenvaTroApplication.Companion.getAppData().getGeofence().getGeocercaCoords().size() > 2) {
            coordenadas = GeoUtils.checkGeofence(latitude, longitude, precision);
            Intrinsics.checkNotNullExpressionValue(coordenadas, "{\n            MapsUtils.\u2026tud, precision)\n        }");
        } else {
            coordenadas = "V";
        }

        return coordenadas;
    }

    private final java.util.Date currentTime() {
        Date c = Calendar.getInstance().getTime();
        Intrinsics.checkNotNullExpressionValue(c, "c.time");
        return c;
    }

    private final void sendLocation(Location location) {
        Log.d(spTag, "sendLocation");
        long seq = RenvaTroApplication.Companion.getInstance().nextSequence();
        // The timestamp comes from a GMT calendar, so it does not depend on the device's time
        // zone.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        LocationPacket packet = new LocationPacket(location, date, seq, DeviceUtils.getBatteryLevel(context), "Test", DeviceUtils.getDeviceId(context), "TRACKER");
        Log.d(spTag, packet.buildJson());
        // Sent through the position queue, so registerJobs must have run first.
        PacketQueueManager.getInstance().sendPacket(packet, positionJobId);
    }

    private final void sendSpeedAlert(Location location) {
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        // An alert goes out only for a known account: a null account ID or an account number of 0
        // skips it, and an account number that is not an integer makes parseInt throw
        // NumberFormatException.
        if (companion.getPreferences().getAccountId() != null && Integer.parseInt(companion.getPreferences().getAccountNumber()) != 0) {
            String coordinates = buildCoordinates(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            Packet packet = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> smsMessages, String smsNumber) {
                    Intrinsics.checkNotNullParameter(smsMessages, "smsMessages");
                    Intrinsics.checkNotNullParameter(smsNumber, "smsNumber");
                    // When the packet goes out by SMS instead, the messages are handed to the
                    // application's SMS queue for that number.
                    RenvaTroApplication.Companion.getInstance().getSmsQueue().addAll(smsMessages, smsNumber, true);
                }

                @Override
                public void onPacketSent(String packetId, long timestamp, String response) {
                    Intrinsics.checkNotNullParameter(packetId, "packetId");
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Only a confirmed send sets the flag; a failed packet leaves it false, so the
                    // next fix that is fast enough retries the alert.
                    TrackingService.this.setSpeedAlertSent(true);
                }

                @Override
                public void onPacketFailed(String packetId, long timestamp) {
                    Intrinsics.checkNotNullParameter(packetId, "packetId");
                }
            },
                    (new Date()).getTime(),
                    "MAX_SPEED_EXCEEDED",
                    companion.getInstance().getAndUpdateLocalPacketId(),
                    0,
                    "SPEV",
                    DeviceUtils.getDeviceId(context),
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(location.getAccuracy()),
                    GeoUtils.providerCode(location.getProvider()),
                    Math.round(DeviceUtils.getBatteryLevel(context)),
                    Math.round(location.getBearing()),
                    "0",
                    "",
                    "",
                    String.valueOf(Math.round(location.getSpeed() * 3.6)),
                    "",
                    coordinates);
            Log.d(spTag, packet.buildJson());
            // Goes through the event queue, which is separate from the position queue.
            PacketQueueManager.getInstance().sendPacket(packet, eventJobId);
        }
    }

    /**
     * Creates one queue per endpoint, each sending through a HybridSender, and loads the distance
     * and time settings; startLocationUpdates reads the same settings again.
     */
    private final void registerJobs() {
        positionJobId = PacketQueueManager.getInstance().createQueue(new HybridSender("/Rest/p_posicionesSP/" + FileUtils.getCacheBusterParam(true)));
        eventJobId = PacketQueueManager.getInstance().createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));
        DISTANCE_THRESHOLD = TrackingSettings.getTrackingDistance();
        TIME_INTERVAL = TrackingSettings.getTrackingTime() * 60000;
    }

    /**
     * Running trackers are stopped first, so calling this again replaces them rather than adding
     * duplicates.
     */
    private final void startLocationListeners(float distanceThreshold, int interval) {
        if (timeLocator != null) {
            LocationTracker it = timeLocator;
            if (it != null) {
                it.stop();
            }
        }

        if (distanceLocator != null) {
            LocationTracker it = distanceLocator;
            if (it != null) {
                it.stop();
            }
        }

        TrackingService self = this;
        // The listeners call static helpers with this instance; distanceThreshold is captured
        // here, so later changes to DISTANCE_THRESHOLD do not reach a running distance tracker.
        timeListener = location -> onTimeLocation(self, location);
        timeLocator = new LocationTracker(context, timeListener, interval, true);
        if (timeLocator != null) {
            LocationTracker it = timeLocator;
            if (it != null) {
                it.start();
            }
        }
        LocationTracker.Callback distanceListener = location -> onDistanceLocation(self, distanceThreshold, location);
        // Unlike the time tracker, this one gets a fixed 60000 where the time tracker gets the
        // configured interval.
        distanceLocator = new LocationTracker(context, distanceListener, 60000L, true);
        if (distanceLocator != null) {
            LocationTracker it = distanceLocator;
            if (it != null) {
                it.start();
            }
        }
    }

    private final void handleLocation(Location loc) {
        // A maximum of 0 or less turns the speed check off.
        if (TrackingSettings.getSpeedMax() > 0) {
            // Location speed is in m/s, and multiplying by 3.6 gives km/h, so 25 m/s becomes 90
            // and triggers an alert when the maximum is 80.
            long speed = Math.round(loc.getSpeed() * 3.6);
            if (speed >= TrackingSettings.getSpeedMax() && !alertINS) {
                sendSpeedAlert(loc);
            }
        }

        // The position is sent whether or not an alert went out.
        sendLocation(loc);
    }

    private final void cancelNotification() {
        NotificationManagerCompat.from(context).cancel(400);
    }

    private static final void onTimeLocation(TrackingService trackingService, Location location) {
        Intrinsics.checkNotNullParameter(trackingService, "trackingService");
        Intrinsics.checkNotNullParameter(location, "location");
        new Logger().log("TrackingService triggered by time");
        // While paused nothing is sent, but lastLocation is still updated below, so after resuming
        // the distance check measures from the latest fix rather than the last one sent.
        if (!TrackingSettings.isPaused()) {
            trackingService.handleLocation(location);

            trackingService.lastLocation = location;
        }

        trackingService.lastLocationTime = trackingService.currentTime();

        trackingService.lastLocation = location;
    }

    private static final void onDistanceLocation(TrackingService trackingService, float distanceThreshold, Location location) {
        Intrinsics.checkNotNullParameter(trackingService, "trackingService");
        Intrinsics.checkNotNullParameter(location, "location");
        new Logger().log("TrackingService triggered by distance");
        Location previous = trackingService.lastLocation;
        // Without an earlier fix the first one only becomes the reference.
        if (previous == null) {
            trackingService.lastLocation = location;
            return;
        }

        // distanceTo returns meters as a float, which is rounded to the nearest whole meter before
        // the comparison.
        int diffInMeters = MathKt.roundToInt(location.distanceTo(previous));
        Log.d(spTag, "DISTANCE Location New Job: " + location + " - diff: " + diffInMeters);
        new Logger().log("TrackingService triggered by distance - diffInMeters: " + diffInMeters);
        // Updated only when a fix is sent, so small steps add up: fixes 40 m apart with a 100 m
        // threshold send every third fix.
        if (!TrackingSettings.isPaused() && diffInMeters >= distanceThreshold) {
            trackingService.handleLocation(location);
            trackingService.lastLocation = location;
        }
    }
}
