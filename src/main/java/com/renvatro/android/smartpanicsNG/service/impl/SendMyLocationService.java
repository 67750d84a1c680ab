/*
 * A worker that starts a LocationTracker and creates a HybridSender queue for the position
 * endpoint, then returns success at once. The first fix delivered to onLocation stops the tracker
 * and is sent as a "TRACKER" LocationPacket with the current time, the next application sequence
 * number, the battery level and the device id. The queue is created before the tracker starts, so
 * requestId is set before any fix can arrive.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.content.Context;
import android.location.Location;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.location.LocationTracker;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.net.HybridSender;
import app.net.LocationPacket;
import app.net.PacketQueueManager;

import app.util.DeviceUtils;
import app.util.FileUtils;

/**
 * Sends a single location fix on the queue created in doWork().
 */
public class SendMyLocationService extends Worker {
    private LocationTracker locationUpdater;
    private long requestId;

    public SendMyLocationService(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void onLocation(Location currentLocation) {
        new Logger().info("SendMyLocationService: onLocationResult");
        locationUpdater.stop();

        // Calendar.getTime returns the current instant whatever the time zone, so the GMT zone
        // does not change dateEvent.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date dateEvent = calendar.getTime();
        long sequence = RenvaTroApplication.instance.nextSequence();

        LocationPacket locationPacket = new LocationPacket(currentLocation, dateEvent, sequence,
                DeviceUtils.getBatteryLevel(getApplicationContext()), "Test", DeviceUtils.getDeviceId(getApplicationContext()), "TRACKER");
        // Success and failure are ignored by this listener, so a failed send is not retried here.
        locationPacket.setListener(new SendMyLocationListener(this));
        PacketQueueManager.getInstance().sendPacket(locationPacket, requestId);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // The field is assigned before start because onLocation calls stop on it.
        locationUpdater = new LocationTracker(getApplicationContext(), this::onLocation, 3000L, true);

        requestId = PacketQueueManager.getInstance().createQueue(new HybridSender("/Rest/p_posicionesSP/" + FileUtils.getCacheBusterParam(true)));

        locationUpdater.start();

        // The worker reports success without waiting for a fix; the packet is sent later from
        // onLocation.
        return ListenableWorker.Result.success();

    }
}
