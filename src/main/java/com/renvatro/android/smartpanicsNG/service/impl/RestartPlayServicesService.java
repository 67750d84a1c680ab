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

import g7.b_2;

import h7.g_2;

/**
 * Re-registers the saved geofences through GeofenceHelper in onCreate, then stops itself.
 */
public class RestartPlayServicesService extends Service implements
        g_2.b_2,
        g_2.c_2 {
    private g_2 client;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationBuilder builder = new NotificationBuilder(getApplicationContext());
        String title = getText(R.string.app_name).toString();

        Notification notification = builder.setContent(title, "").build();
        // Enters the foreground with notification id 101 before doing the registration.
        startForeground(101, notification);

        Logger logger = new Logger();
        logger.info("RestartPlayServicesService onCreate");

        GeofenceHelper geofenceHelper = new GeofenceHelper(this);
        geofenceHelper.addGeofences(RenvaTroApplication.instance.getGeofences());

        // Stops right after onCreate, so each later start creates a new instance and registers the
        // geofences again.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void A(Bundle connectionHint) {
        if (client != null) {
            GeofenceHelper geofenceHelper = new GeofenceHelper(this);
            geofenceHelper.addGeofences(RenvaTroApplication.instance.getGeofences());
        }

        stopSelf();
    }

    @Override
    public void w(int cause) {

    }

    @Override
    public void y(b_2 connectionResult) {
        Logger logger = new Logger();
        logger.info("Error restarting GoogleApiClient");
        // A failure is logged only and nothing is retried.
        stopSelf();
    }
}
