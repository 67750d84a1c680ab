/*
 * Sends the application's delayed events one entry at a time. onCreate starts with sendNextPending
 * when connection data exists. Each call takes the first PendingEvent, rebuilds it as a FilePacket
 * or EventPacket according to its type, and queues it on an upload or alarm-handler queue that is
 * created once per service instance. A successful send logs, deletes the entry and moves on to the
 * next. A failure logs, schedules another run and stops the service, leaving the entry in place.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.PendingEvent;

import app.log.Logger;

import app.packet.Packet;
import app.packet.PacketCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.EventPacket;
import app.net.FilePacket;
import app.net.HybridSender;
import app.net.PacketQueueManager;
import app.net.UploadSender;

import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.FileUtils;

public class SendPendingEventService extends Service {
    /**
     * The in-flight entry is described by pendingId, pendingKind and pendingName. The shared
     * callback reads these fields, and only one entry is in flight at a time, so they always match
     * the packet being reported.
     */
    String pendingId;
    String pendingKind = "";
    String pendingName = "";
    private final String TAG = "@-" + SendPendingEventService.class.getSimpleName();
    /**
     * -1 means the queue has not been created yet. Each queue is created on first use and reused
     * for later entries of the same type.
     */
    private long eventRequestId = -1;
    private long requestId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Creado");

        // Work starts in onCreate, which runs once per instance, so further start requests while
        // the service is alive do not begin a second pass.
        if (RenvaTroApplication.connectionData.getValue() != null)
            sendNextPending();
        else
            stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private void sendNextPending() {
        Log.d(TAG, "Chequeando");

        // Index 0 is always taken, so progress depends on deleteDelayedEvent removing that entry;
        // otherwise the same entry would be sent again.
        ArrayList<PendingEvent> events = RenvaTroApplication.instance.getDelayedEvents();
        Log.d(TAG, "Pendientes " + events.size());

        if (events.size() > 0) {
            PendingEvent pending = events.get(0);

            pendingId = pending.getDbId();
            // The log calls pass characters 0–7 and 8–13 as separate date and time fields, so the
            // timestamp must be at least 14 characters long.
            String now = DeviceUtils.getTimestamp();

            PacketCallback callback = new PacketCallback() {
                @Override
                public void onSmsSent(List<String> phones, String message) {
                    RenvaTroApplication.instance.getSmsQueue().addAll(phones, message, true);
                }

                @Override
                public void onPacketSent(String id, long startTime, String payload) {
                    String now = DeviceUtils.getTimestamp();
                    // Single quotes in the name are doubled, as in SQL string literals, before
                    // logging.
                    new Logger().logEvent(pendingKind + " FROM BACKGROUND OK. NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");

                    RenvaTroApplication.instance.deleteDelayedEvent(pendingId);
                    sendNextPending();
                }

                @Override
                public void onPacketFailed(String id, long startTime) {
                    String now = DeviceUtils.getTimestamp();
                    new Logger().logEvent(pendingKind + " FROM BACKGROUND FAILED. NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");

                    // The entry is not deleted, so the scheduled run will retry it first.
                    RenvaTroApplication.instance.scheduleSendPendingEvents(5);

                    try {
                        stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                Packet packet = null;
                // TYPE_PRIMARY entries are files and TYPE_SECONDARY entries are events. Any other
                // type throws and is handled by the catch below, which deletes the entry.
                if (pending.getType() == AppConstants.TYPE_PRIMARY) {
                    pendingKind = "FILE";
                    packet = pending.parseFilePacket();
                    FilePacket filePacket = (FilePacket) packet;

                    pendingName = filePacket.getFileName();
                    File test = new File(filePacket.getFileName());

                    // When the file no longer exists, nothing is sent; the entry is deleted and
                    // the next one is processed at once.
                    if (!test.exists()) {
                        new Logger().logEvent(pendingKind + " NOT FOUND. NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");
                        RenvaTroApplication.instance.deleteDelayedEvent(pendingId);
                        sendNextPending();

                        return;
                    }

                    new Logger().logEvent(pendingKind + " SEND ATTEMPT. NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");
                    filePacket.setActive(false);
                    filePacket.setListener(callback);

                    if (requestId == -1) {
                        String token = RenvaTroApplication.appConfigData.getToken();
                        requestId = PacketQueueManager.getInstance().createQueue(new UploadSender("/rest/upload/new?search=renvatroMiscFile&path=sharedimages%5Cpostimages", token));
                    }

                    Log.d(TAG, filePacket.buildJson());
                    PacketQueueManager.getInstance().sendPacket(packet, requestId);
                } else if (pending.getType() == AppConstants.TYPE_SECONDARY) {
                    pendingKind = "EVENT";
                    packet = pending.parseEventPacket();
                    EventPacket eventPacket = (EventPacket) packet;

                    pendingName = String.valueOf(eventPacket.getChannel());

                    //GUARDAR EN LOG !!
                    new Logger().logEvent(pendingKind + " SEND ATTEMPT. NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");
                    eventPacket.setActive(false);

                    eventPacket.setUseCurrentTime(false);
                    eventPacket.setListener(callback);

                    if (eventRequestId == -1)
                        eventRequestId = PacketQueueManager.getInstance().createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));

                    Log.d(TAG, eventPacket.buildJson());
                    PacketQueueManager.getInstance().sendPacket(packet, eventRequestId);
                } else {
                    throw new IllegalArgumentException("Unknown pending event type " + pending.getType());
                }

            } catch (Exception e) {
                e.printStackTrace();

                //GUARDAR EN LOG !!
                String errorMessage = String.valueOf(e.getMessage());
                new Logger().logEvent(pendingKind + " " + errorMessage.substring(0, Math.min(50, errorMessage.length())).replace("'", "''") + ". NAME: " + pendingName.replace("'", "''"), now.substring(0, 8), now.substring(8, 14), "", "", "");
                RenvaTroApplication.instance.deleteDelayedEvent(pendingId);
                sendNextPending();
            }
        } else {
            // With no pending entries left, the service stops itself.
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destruido");
    }
}
