package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

/**
 * Receives the geofence transitions of the geofences GeofenceHelper registers and writes them to
 * the app log. The tracking service that GeofenceHelper starts does the position checks.
 */
public class GeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Logger().info("Geofence: transition received " + (intent.getExtras() != null ? intent.getExtras().keySet() : "[]"));
    }
}
