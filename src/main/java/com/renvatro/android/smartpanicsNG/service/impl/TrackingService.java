/*
 * Runs a foreground location-tracking service that listens to the network and GPS providers. For
 * each fix it decides whether the device has moved far enough or enough time has passed, and it
 * sends reported fixes as LocationPacket objects on a queue created in onCreate. onStartCommand
 * reads the distance and time settings and the forced flag, then requestLocationUpdates2 registers
 * the listener and arms a one-shot Timer; each reported fix registers again, which restarts the
 * timer. The same fixes drive low-battery and speed alerts, sent as EventPacket objects on a
 * second queue; a flag per alert stops it repeating until its condition clears or its send fails.
 * The last reported position is kept in SharedPreferences across restarts.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location.NotificationBuilder;

import app.location.GeoUtils;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import app.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.net.EventPacket;
import app.net.HybridSender;
import app.net.LocationPacket;
import app.net.PacketQueueManager;

import app.packet.Packet;
import app.packet.PacketCallback;

import tracking.TrackingSettings;

import app.util.AppParams;
import app.util.DeviceUtils;
import app.util.FileUtils;

public class TrackingService extends Service implements LocationListener {
    private LocationManager locationManager;
    /**
     * Foreground notification id, passed to startForeground in onCreate.
     */
    private int notificationId = 1000;
    private long alarmRequestId;

    /**
     * Minimum metres between reports, read from TrackingSettings.getTrackingDistance in
     * onStartCommand.
     */
    private int minDistance;
    /**
     * Tracking time converted to seconds, so a setting of 5 minutes gives 300. It is both the
     * report interval used in onLocationChanged and the delay of the refresh timer.
     */
    private int intervalSeconds;
    /**
     * Seconds between location requests when no speed limit is set.
     */
    private final int defaultInterval = 10;

    /**
     * Position and time of the last reported fix. Each new fix is compared against them, and
     * saveLastLocation persists them.
     */
    private Location lastLocation;
    private Date lastTrackingDate;

    /**
     * Set while an alert is in flight or sent, so each alert fires once per episode; the packet
     * callbacks clear the flag on failure so the next fix retries.
     */
    boolean speedAlertSent = false;
    boolean lowBatteryAlertSent = false;
    /**
     * Queue created on the positions REST path; reportLocation sends every LocationPacket on it.
     */
    private long lastAlarmId;

    /**
     * True until the first fix after each onStartCommand is reported; while it is true the fix is
     * reported without the distance and time checks.
     */
    boolean firstFix = true;
    /**
     * The one-shot timer armed by scheduleRefresh; each call replaces it, and cancelTimer cancels
     * it.
     */
    Timer refreshTimer;

    private String getGeofenceStatus(double lat, double lon, float acc) {
        // "V" is returned when no geofence polygon is set. A polygon needs at least three
        // coordinates, so with two or fewer GeoUtils is not consulted.
        String status = "V";

        if (RenvaTroApplication.preferences.getGeofence().getGeocercaCoords().size() > 2) {
            status = GeoUtils.checkGeofence(lat, lon, acc);
        }

        return status;
    }

    private void restoreLastLocation() {
        SharedPreferences sharedPref = getSharedPreferences(AppParams.trackingKey, MODE_PRIVATE);

        // Only saveLastLocation stores these values, so on a first run nothing is restored and
        // both fields stay null until the first fix.
        if (sharedPref.contains("TRACKING_DATE")) {
            long lastDate = sharedPref.getLong("TRACKING_DATE", 0);
            lastTrackingDate = new Date(lastDate);

            // The coordinates are stored as floats, so the restored location keeps only float
            // precision, and it carries no provider name.
            lastLocation = new Location("");
            lastLocation.setLatitude(sharedPref.getFloat("TRACKING_LAT", 0));
            lastLocation.setLongitude(sharedPref.getFloat("TRACKING_LNG", 0));
        }
    }

    /**
     * Set from the EXTRA_FORCED intent extra. When it is true every fix is reported, and the
     * listener is not registered again after a report.
     */
    private boolean forced = false;

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        // Both queues are created once per service instance, and every packet this service sends
        // goes to one of them.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        this.lastAlarmId = PacketQueueManager.getInstance().createQueue(
                new HybridSender("/Rest/p_posicionesSP/" + FileUtils.getCacheBusterParam(true)));
        this.alarmRequestId = PacketQueueManager.getInstance().
                createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));

        restoreLastLocation();

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder nBuilder = new NotificationBuilder(this);
        NotificationCompat.Builder builder =
                nBuilder.createBuilder(getText(R.string.app_name).toString(),
                        getText(R.string.notification_tracking_desc).toString());
        builder.setSmallIcon(R.drawable.ic_tracking);
        builder.setContentIntent(contentIntent);

        // Calling startForeground in onCreate puts the notification up before the first
        // onStartCommand runs.
        startForeground(notificationId, builder.build());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; the resulting
        // NullPointerException is caught and the run is treated as not forced.
        try {
            forced = intent.getBooleanExtra("EXTRA_FORCED", false);
        } catch (RuntimeException e) {
            forced = false;
        }
        this.minDistance = TrackingSettings.getTrackingDistance();
        this.intervalSeconds = TrackingSettings.getTrackingTime() * 60;

        String timeStamp = DeviceUtils.getTimestamp();
        if (forced)
            new Logger().logEvent("TRACKING SERVICE FORCED. Distance: " + TrackingSettings.getTrackingDistance() + " mts. Time: " + TrackingSettings.getTrackingTime() + " min",
                    timeStamp.substring(0, 8), timeStamp.substring(8, 14), "", "", "", "");
        else
            new Logger().logEvent("TRACKING SERVICE STARTED. Distance: " + TrackingSettings.getTrackingDistance() + " mts. Time: " + TrackingSettings.getTrackingTime() + " min",
                    timeStamp.substring(0, 8), timeStamp.substring(8, 14), "", "", "", "");
        String msg = forced ? "Forced Service Started. Time: " : "Service Started. Time: ";
        Log.i("TrackingService", msg + String.valueOf(this.intervalSeconds) + ". Distance: " + String.valueOf(this.minDistance));

        // Resetting firstFix makes the next fix be reported at once, whatever the stored last
        // location.
        firstFix = true;
        requestLocationUpdates2();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void requestLocationUpdates2() {
        // Removing the old registration and timer first keeps the listener from being registered
        // twice with different parameters.
        stopLocationUpdates();

        // Without either location permission nothing is registered and only a log entry is
        // written, but the refresh timer below is still armed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            String timestamp = DeviceUtils.getTimestamp();
            Logger mLog = new Logger();
            mLog.logEvent("TRACKING SERVICE NEED LOC PERMISSION", timestamp.substring(0, 8),
                    timestamp.substring(8, 14), "", "", "", "");
        } else {
            int minDistance = this.minDistance;
            long minTime = defaultInterval;
            // With a speed limit set, updates come at most every 60 s and 100 m instead of every
            // 10 s and the configured distance. requestLocationUpdates takes milliseconds, hence
            // minTime * 1000.
            if (TrackingSettings.getSpeedMax() > 0) {
                minTime = 60;
                minDistance = 100;
            }

            // Each enabled provider is registered with this same listener, so fixes from both
            // arrive in onLocationChanged.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime * 1000, minDistance, this);
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime * 1000, minDistance, this);
            }
        }


        scheduleRefresh();
    }

    private void saveLastLocation() {
        SharedPreferences sharedPref = getSharedPreferences(AppParams.trackingKey, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        long time = lastTrackingDate.getTime();
        editor.putLong("TRACKING_DATE", time);
        editor.putFloat("TRACKING_LAT", (float) lastLocation.getLatitude());
        editor.putFloat("TRACKING_LNG", (float) lastLocation.getLongitude());
        // commit writes synchronously, so the position is on disk before the fix is reported.
        editor.commit();
    }

    private void scheduleRefresh() {
        // A new Timer is created on each call; requestLocationUpdates2 first cancels the previous
        // one through stopLocationUpdates.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // requestLocationUpdates with a listener and no Looper delivers callbacks on the
                // calling thread's Looper, and the Timer thread has none, so the re-registration
                // is posted to the main looper.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (ContextCompat.checkSelfPermission(TrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(TrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Registers both providers again with zero time and distance, so fixes
                        // arrive as fast as they are available. The next reported fix goes back to
                        // the throttled settings through requestLocationUpdates2.
                        locationManager.removeUpdates(TrackingService.this);
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, TrackingService.this);
                        }

                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, TrackingService.this);
                        }
                    }
                };
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(runnable);
            }
        }, intervalSeconds * 1000);
    }

    private void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void stopLocationUpdates() {
        cancelTimer();
        // Without permission, removeUpdates is skipped, but the timer has already been cancelled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
        String timeStamp = DeviceUtils.getTimestamp();
        Logger mLog = new Logger();
        mLog.logEvent("TRACKING SERVICE stopped", timeStamp.substring(0, 8),
                timeStamp.substring(8, 14), "", "", "", "");
        Log.d(TrackingService.class.getSimpleName(), "Service Destroyed");
        super.onDestroy();
    }

    public TrackingService() {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The low-battery check runs only while tracking is enabled, and the else belongs to the
        // inner if: below 10 percent raises the alert, otherwise the flag is cleared. With
        // tracking disabled the flag keeps its value.
        if (TrackingSettings.getTrackingEnabled() != 0)
            if (DeviceUtils.getBatteryLevel(this) < 10) {
                handleLowBattery(location);
            } else {
                lowBatteryAlertSent = false;
            }

        // getSpeed is in metres per second, so 25 m/s times 3.6 gives 90 km/h, and with a limit of
        // 90 that reading already triggers the alert.
        long kmHour = Math.round(location.getSpeed() * 3.6);
        if (TrackingSettings.getSpeedMax() > 0 && kmHour >= TrackingSettings.getSpeedMax()) {
            if (!speedAlertSent) handleMaxSpeed(location);
        } else {
            speedAlertSent = false;
        }

        Date curDate = Calendar.getInstance().getTime();

        // On the first fix the reference is the fix itself, so the time and distance differences
        // are both zero.
        if (firstFix) {
            lastLocation = location;
            lastTrackingDate = curDate;
        }

        long diff = curDate.getTime() - lastTrackingDate.getTime();
        long difSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        int difDist = Math.round(location.distanceTo(lastLocation));

        Log.i("TrackingService", "Origen: " + location.getProvider() + " | Dif distancia: " + String.valueOf(difDist) +
                " | Dif tiempo: " + String.valueOf(difSeconds) + " | Accuracy: " + location.getAccuracy());

        // Unless forced, a fix is not reported while the device has not moved enough or the fix is recent and inaccurate
        boolean skip = !firstFix && ((difSeconds < intervalSeconds && difDist < minDistance) ||
                (Math.round(location.getAccuracy()) >= 40 && difSeconds <= 30)) && !forced;
        // With intervalSeconds 300 and minDistance 50, a fix 120 s and 40 m from the last report
        // is skipped, and so is a fix with 45 m accuracy taken 20 s after it. An accurate fix 120
        // s and 60 m away is reported.
        if (skip) {
            return;
        } else {
            // The reference point moves only when a fix is reported, so skipped fixes never reset
            // the time or distance counted from the last report.
            firstFix = false;
            lastTrackingDate = curDate;
            lastLocation = location;
            saveLastLocation();
            Log.i("TrackingService", "Reportando " + String.valueOf(location.getLatitude()) +
                    " - " + String.valueOf(location.getLongitude()) +
                    " - " + String.valueOf(location.getAccuracy()));
            reportLocation(location);
            // A forced run keeps its current registration and does not rearm the timer after a
            // report.
            if (forced) return;
        }

        // Registering again after each report also restarts the refresh timer, so the timer fires
        // intervalSeconds after the last report.
        requestLocationUpdates2();
    }

    public void handleLowBattery(Location location) {
        // The flag is set before sending, so later fixes do not queue a second packet while this
        // one is in flight.
        if (lowBatteryAlertSent) return;
        lowBatteryAlertSent = true;

        // Alerts are sent only once an account code exists and the account number parses to a
        // non-zero value.
        if (RenvaTroApplication.session.getAccountCode() != null && Integer.parseInt(RenvaTroApplication.session.getAccountNumber()) != 0) {
            String geofenceStatus;
            geofenceStatus = getGeofenceStatus(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            Packet alarmEvent = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> packetIds, String output) {
                    // Packet ids reported as sent by SMS are added to the application's SMS queue.
                    RenvaTroApplication.instance.getSmsQueue().addAll(packetIds, output, true);
                }

                @Override
                public void onPacketSent(String packetId, long packetSeq, String error) {
                    lowBatteryAlertSent = true;
                }

                @Override
                public void onPacketFailed(String packetId, long packetSeq) {
                    lowBatteryAlertSent = false;
                }
            }, new Date().getTime(), "LOW_BATTERY", RenvaTroApplication.instance.getAndUpdateLocalPacketId(), 0, "SPLB",
                    DeviceUtils.getDeviceId(this), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()),
                    GeoUtils.providerCode(location.getProvider()),
                    Math.round(DeviceUtils.getBatteryLevel(this)), Math.round(location.getBearing()), "0", "", "",
                    String.valueOf(Math.round(location.getSpeed() * 3.6)), "",
                    geofenceStatus);


            // When SMS backup is disabled, the packet is marked with setActive(false) before it is
            // queued.
            if (RenvaTroApplication.instance.getSmsBackupEnabled() == 0) {
                alarmEvent.setActive(false);
            }
            PacketQueueManager.getInstance().sendPacket(alarmEvent, this.alarmRequestId);
        }
    }

    public void handleMaxSpeed(Location location) {
        // There is no early return here as in handleLowBattery, because onLocationChanged calls
        // this only while speedAlertSent is false.
        speedAlertSent = true;

        if (RenvaTroApplication.session.getAccountCode() != null && Integer.parseInt(RenvaTroApplication.session.getAccountNumber()) != 0) {
            String geofenceStatus;
            geofenceStatus = getGeofenceStatus(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            EventPacket alarmEvent = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> packetids, String output) {
                    RenvaTroApplication.instance.getSmsQueue().addAll(packetids, output, true);
                }

                @Override
                public void onPacketSent(String packetId, long packetSeq, String error) {
                    speedAlertSent = true;
                }

                @Override
                public void onPacketFailed(String packetId, long packetSeq) {
                    speedAlertSent = false;
                }
            }, new Date().getTime(), "MAX_SPEED_EXCEEDED", RenvaTroApplication.instance.getAndUpdateLocalPacketId(),
 0, "SPEV",
                    DeviceUtils.getDeviceId(this), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()),
                    GeoUtils.providerCode(location.getProvider()),
                    Math.round(DeviceUtils.getBatteryLevel(this)), Math.round(location.getBearing()), "0", "", "",
                    String.valueOf(Math.round(location.getSpeed() * 3.6)), "",
                    geofenceStatus);

            PacketQueueManager.getInstance().sendPacket(alarmEvent, this.alarmRequestId);
        }
    }

    public void reportLocation(Location location) {
        // Each location packet takes the next application sequence number as its event id.
        long eventId = RenvaTroApplication.instance.nextSequence();
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        final LocationPacket locationPacket =
                new LocationPacket(location, date, eventId, DeviceUtils.getBatteryLevel(this),
                        "Test", DeviceUtils.getDeviceId(this), "TRACKER");

        // Sent on the positions queue created in onCreate, not on the alarm queue.
        PacketQueueManager.getInstance().sendPacket(locationPacket, this.lastAlarmId);
    }
}
