/*
 * Re-registers the app's stored geofences through GeofenceHelper. HeartBeatService starts it when
 * the geofence list changes. onCreate shows a foreground notification, adds the geofences returned
 * by getGeofences and stops the service, all in one pass. The GoogleApiClient callbacks also end
 * by stopping the service.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.location.GeofenceHelper;
import app.location.NotificationBuilder;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.log.Logger;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.GoogleApiClient;

public class RestartPlayServicesService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient client;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationBuilder builder = new NotificationBuilder(getApplicationContext());
        String title = getText(R.string.app_name).toString();

        Notification notification = builder.createBuilder(title, "").build();
        // Promotes the service to the foreground with a notification titled with the app name and
        // with empty text.
        startForeground(101, notification);

        Logger logger = new Logger();
        logger.info("RestartPlayServicesService onCreate");

        GeofenceHelper geofenceHelper = new GeofenceHelper(this);
        // Registration runs synchronously in onCreate, so the service can stop immediately
        // afterwards.
        geofenceHelper.addGeofences(RenvaTroApplication.instance.getGeofences());

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (client != null) {
            GeofenceHelper geofenceHelper = new GeofenceHelper(this);
            geofenceHelper.addGeofences(RenvaTroApplication.instance.getGeofences());
        }

        stopSelf();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * A failed connection is only logged; the service stops without registering geofences.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Logger logger = new Logger();
        logger.info("Error restarting GoogleApiClient");
        stopSelf();
    }
}
