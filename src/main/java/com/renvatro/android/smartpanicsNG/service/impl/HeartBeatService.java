/*
 * Sends one "HEART_BEAT" event packet to the alarm handler with the device position, a status
 * string, the battery level and a geofence state flag, then applies whatever configuration the
 * server returns. onStartCommand reads EXTRA_FORCED. When it is set, a HeartBeatHandler message
 * asks LocationService for a fix, and onLocationUpdate stores it in lastLocation and status before
 * calling sendHeartBeat. Otherwise the service sends at once with a 0,0 position. The packet
 * callback turns the reply's "Config" and "Geocercas" objects into tracking, group, button and
 * geofence settings, reschedules the next heartbeat and stops the service.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import app.location.GeofenceHelper;

import app.location.GeoUtils;
import location.LocationListener2;
import location.LocationService;

import com.google.android.gms.maps.model.LatLng;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.ButtonVisibility;
import com.renvatro.android.smartpanicsNG.domain.TrackingConfig;

import geofence.Geofence;

import app.packet.Packet;
import app.packet.PacketCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.net.EventPacket;
import app.net.HybridSender;
import app.net.PacketQueueManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.FileUtils;

import app.settings.GroupSettings;
import storage.AppPaths;
import tracking.TrackingSettings;

public class HeartBeatService extends Service implements LocationListener2 {
    final String TAG = "HeartBeatService";
    private Handler handler;
    /**
     * Read from the start intent. When the intent is null, as after a sticky restart, it keeps its
     * previous value. While true, it lets sendHeartBeat run even if tracking is disabled.
     */
    private boolean forced = false;
    /**
     * Sent as the packet's status field. It stays "OFF" until onLocationUpdate replaces it with
     * the reporting provider's name.
     */
    private String status = "OFF";
    /**
     * Carried as the last packet argument and recomputed by updateGeofenceStatus before every
     * send.
     */
    private String geofenceState = "I";
    /**
     * Null until onStartCommand or onLocationUpdate assigns it, and sendHeartBeat dereferences it,
     * so one of those must run first.
     */
    private LatLng lastLocation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Created");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Started");
        if (intent != null) {
            forced = intent.getBooleanExtra("EXTRA_FORCED", false);
        }

        if (forced) {
            // The handler holds the service weakly. Message 0 only triggers the location request;
            // the heartbeat goes out later from onLocationUpdate.
            handler = new HeartBeatHandler(this);
            handler.sendEmptyMessage(0);
        } else {
            lastLocation = new LatLng(0, 0);
            sendHeartBeat();
        }
        // START_STICKY lets the system recreate the service after it is killed, and the recreated
        // start can deliver a null intent, which is why the intent is null-checked above.
        return START_STICKY;
    }

    /**
     * Only the "I" state is recomputed; any other stored value becomes "V" on the next call. For
     * example, with a four-point geofence the first call stores the result of checkGeofence, and a
     * later call in the same instance sets "V" unless that result was "I".
     */
    private void updateGeofenceStatus(LatLng location) {
        if (geofenceState.equals("I")) {
            int size = RenvaTroApplication.appGlobalData.getGeofence().getGeocercaCoords().size();

            // A geofence with 0, 1 or 2 coordinates cannot enclose an area, so the state is set to
            // "V" without testing the point.
            if (size > 2) { //Validate there is a valid geofence for the group available
                String geoResult = GeoUtils.checkGeofence(location.latitude, location.longitude, 0f);

                geofenceState = geoResult;
            } else {
                geofenceState = "V";
            }

        } else {
            geofenceState = "V";
        }
    }

    /**
     * Stops the service without sending when there is no connection data, or when tracking is 0
     * and the start was not forced. Otherwise it queues the packet and returns; the outcome
     * arrives in the callback.
     */
    public void sendHeartBeat() {
        Log.i(TAG, "Execute");

        if (RenvaTroApplication.connectionData.getValue() == null) {
            stopSelf();
            return;
        }

        if (TrackingSettings.getTrackingEnabled() == 0) {
            if (!forced) {
                stopSelf();
                return;
            }
        }

        // A new queue is created on each call, bound to a HybridSender whose URL carries the
        // device id and a cache-buster parameter. Its id is used by sendPacket at the end.
        long sendQueue = PacketQueueManager.getInstance().createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler?data=true&imei=" + DeviceUtils.getDeviceId(this) + FileUtils.getCacheBusterParam(false)));
        String latitude = String.valueOf(lastLocation.latitude);
        String longitude = String.valueOf(lastLocation.longitude);

        // This runs before the packet is built so that the packet's last argument carries the
        // updated state.
        updateGeofenceStatus(lastLocation);

        // After the callback, the arguments pass in order: the current time, "HEART_BEAT", a fresh
        // id from getAndUpdateLocalPacketId, the account id, the device id, the coordinate
        // strings, status, the rounded battery level and, last, geofenceState.
        Packet packet = new EventPacket(new PacketCallback() {

            @Override
            public void onSmsSent(List<String> phones, String message) {
                RenvaTroApplication.instance.getSmsQueue().addAll(phones, message, true);
            }

            @Override
            public void onPacketSent(String id, long startTime, String payload) {
                try {
                    Log.i(TAG, payload);
                    // A parse or key error jumps to the catch below, which skips the remaining
                    // settings but still reaches the reschedule and stopSelf.
                    JSONObject jobj = new JSONObject(payload);
                    if (jobj.has("Config")) {
                        JSONObject item = jobj.getJSONObject("Config");
                        // Missing keys fall back to defaults: trackingDistance 500, trackingTime
                        // 300, battcontrol false, and 0 for every other setting.
                        TrackingConfig items = new TrackingConfig();
                        items.setTrackingEnabled(item.optInt("trackingEnabled", 0));
                        items.setTrackingDistance(item.optInt("trackingDistance", 500));
                        items.setTrackingTime(item.optInt("trackingTime", 300));
                        items.setTrackingSpeed(item.optInt("speedmax", 0));
                        items.setConfigureGroupEnabled(item.optInt("groupEnabled", 0));
                        items.setConfigureGroupLimit(item.optInt("groupMax", 0));
                        items.setModoVecinal(item.optInt("modoVecinal", 0));
                        items.setBtnExtras(item.optInt("btnExtras", 0));
                        items.setBtnEncuestas(item.optInt("btnEncuestas", 0));
                        items.setAlerts(item.optInt("alerts", 0));
                        items.setTrackingBattery(item.optBoolean("battcontrol", false));

                        ButtonVisibility buttonVisibility = new ButtonVisibility();
                        buttonVisibility.setSosButtonVisible(RenvaTroApplication.appConfigData.getSosButtonVisible());
                        buttonVisibility.setFireButtonVisible(RenvaTroApplication.appConfigData.getFireButtonVisible());
                        buttonVisibility.setEmergencyButtonVisible(RenvaTroApplication.appConfigData.getEmergencyButtonVisible());
                        buttonVisibility.setOnMyWayButtonVisible(RenvaTroApplication.appConfigData.getOnMyWayButtonVisible());
                        buttonVisibility.setiAmHereButtonVisible(RenvaTroApplication.appConfigData.getIAmHereButtonVisible());

                        if (item.has("btnHomePanico"))
                            buttonVisibility.setSosButtonVisible(item.optInt("btnHomePanico", 1));

                        if (item.has("btnHomeFuego"))
                            buttonVisibility.setFireButtonVisible(item.optInt("btnHomeFuego", 1));

                        if (item.has("btnHomeAsistencia"))
                            buttonVisibility.setEmergencyButtonVisible(item.optInt("btnHomeAsistencia", 1));

                        if (item.has("btnHomeEnCamino"))
                            buttonVisibility.setOnMyWayButtonVisible(item.optInt("btnHomeEnCamino", 1));

                        AppPaths.setNeighborhoodMode(items.getModoVecinal());
                        AppPaths.setExtrasButton(items.getBtnExtras());
                        AppPaths.setSurveysButton(items.getBtnEncuestas());
                        RenvaTroApplication.appConfigData.setAlerts(items.getAlerts());

                        // The extras list is refreshed only when the server sets btnExtras to
                        // exactly 1.
                        if (items.getBtnExtras() == 1)
                            RenvaTroApplication.instance.refreshExtras();

                        RenvaTroApplication.instance.saveHomeConfiguration(
                                buttonVisibility.getSosButtonVisible(),
                                buttonVisibility.getFireButtonVisible(),
                                buttonVisibility.getEmergencyButtonVisible(),
                                buttonVisibility.getOnMyWayButtonVisible(),
                                buttonVisibility.getiAmHereButtonVisible());

                        TrackingSettings.setTrackingEnabled(items.getTrackingEnabled());
                        TrackingSettings.setTrackingDistance(items.getTrackingDistance());
                        TrackingSettings.setTrackingTime(items.getTrackingTime());
                        TrackingSettings.setSpeedMax(items.getTrackingSpeed());
                        TrackingSettings.setTrackingBattery(items.isTrackingBattery());

                        // Only the value 2 starts the tracking service; 0, 1 or any other value
                        // stops it.
                        if (items.getTrackingEnabled() == 2)
                            RenvaTroApplication.instance.startTrackingService(false);
                        else
                            RenvaTroApplication.instance.stopTrackingService();

                        GroupSettings.setGroupEnabled(items.getConfigureGroupEnabled());
                        GroupSettings.setGroupLimit(items.getConfigureGroupLimit());
                    }

                    if (jobj.has("Geocercas")) {
                        ArrayList<Geofence> geofences = new ArrayList<>();
                        JSONArray geofencesArray = jobj.getJSONObject("Geocercas").getJSONArray("rows");
                        DeviceUtils.getTimestamp();

                        // Rows for which parseJson returns false are dropped, so the new list may
                        // be shorter than the array.
                        for (int ge = 0; ge < geofencesArray.length(); ge++) {
                            Geofence geofence = new Geofence();

                            if (geofence.parseJson(geofencesArray.getJSONObject(ge))) {
                                geofences.add(geofence);
                            }
                        }

                        final SharedPreferences settings = getSharedPreferences("CONFIG", MODE_PRIVATE);
                        // The stored geofences are replaced and re-registered through
                        // RestartPlayServicesService when the list differs from the stored one or
                        // when the CONFIGURE_GEOFENCE preference is true.
                        if (GeofenceHelper.Companion.hasGeofencesChanged(RenvaTroApplication.instance.getGeofences(), geofences) || settings.getBoolean("CONFIGURE_GEOFENCE", false)) {
                            RenvaTroApplication.instance.replaceGeofences(geofences);
                            Intent intent = new Intent(RenvaTroApplication.instance, RestartPlayServicesService.class);
                            RenvaTroApplication.instance.startService(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // This reads the setting just applied, so a "Config" reply that sets tracking to 0
                // ends the heartbeat cycle after this send.
                if (TrackingSettings.getTrackingEnabled() != 0)
                    RenvaTroApplication.instance.scheduleHeartBeat(AppConstants.TIMEOUT_SECONDS / 60);

                stopSelf();
            }

            @Override
            public void onPacketFailed(String id, long startTime) {
                Log.i(TAG, "Response ERROR");
                // After a failure the next heartbeat is scheduled whatever the tracking setting
                // is.
                RenvaTroApplication.instance.scheduleHeartBeat(AppConstants.TIMEOUT_SECONDS / 60);
                stopSelf();
            }
        }, new Date().getTime(), "HEART_BEAT",
                RenvaTroApplication.instance.getAndUpdateLocalPacketId(),
                0,
                RenvaTroApplication.instance.getAccountId(),
                DeviceUtils.getDeviceId(this),
                latitude,
                longitude,
                "0",
                status,
                Math.round(DeviceUtils.getBatteryLevel(this)),
                0,
                "4",
                "",
                "",
                "",
                "",
                geofenceState);

        packet.setActive(false);
        packet.setRetryCount(0);
        PacketQueueManager.getInstance().sendPacket(packet, sendQueue);
        Log.i(TAG, "Packet Added");
    }

    @Override
    public void onLocationUnavailable() {

    }

    @Override
    public void onLocationUpdate(LocationService locationService, Double longitude, Double latitude, float accuracy, String provider, float speed, float direction) {
        Log.d(TAG, "LOCATION UPDATE " + provider + "|" + accuracy);

        // The callback delivers longitude before latitude, while LatLng takes latitude first.
        // Every update that arrives triggers another send.
        lastLocation = new LatLng(latitude, longitude);
        status = provider;

        sendHeartBeat();
    }

    /**
     * The handler is static and holds a WeakReference so a pending message does not keep the
     * service from being collected. If the service is gone, the message does nothing.
     */
    static class HeartBeatHandler extends Handler {
        WeakReference<HeartBeatService> service;

        public HeartBeatHandler(HeartBeatService service) {
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            HeartBeatService heartBeatService = service.get();

            if (heartBeatService != null)
                LocationService.requestLocation(heartBeatService, null);

        }
    }
}
