/*
 * Runs as a foreground service that listens for battery-changed broadcasts and sends a low-battery
 * event packet once each time the level drops below LOW_LEVEL. onCreate posts the notification and
 * registers the receiver. The receiver reads the level and flips the lowSent latch. sendLowBattery
 * creates the packet queue on first use and sends the packet through it. onStartCommand stops the
 * service on ACTION_STOP, and onDestroy unregisters the receiver.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.smartpanics.android.protegida.R;

import java.util.Date;

import app.location.NotificationBuilder;
import app.net.EventPacket;
import app.net.HybridSender;
import app.net.PacketQueueManager;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.ReceiverCompat;

/**
 * Battery control: a foreground service that watches the battery and sends one BATTERY LOW event
 * each time the level falls under 10 %. The action STOP_BATTERY_SERVICE stops it.
 */
public class BatteryService extends Service {
    static final String ACTION_STOP = "com.renvatro.android.smartpanicsNG.STOP_BATTERY_SERVICE";
    static final float LOW_LEVEL = 10f;

    /**
     * -1 means no queue exists yet; the first low reading creates one, and later sends reuse it
     * for the life of the service.
     */
    private long queueId = -1;
    /**
     * Latch that allows one event per drop. It is set when an event is sent and cleared once the
     * level reads 10 or more. Example: readings 9.5, 8, 12, 9 send at 9.5, nothing at 8, clear at
     * 12, and send again at 9.
     */
    private boolean lowSent = false;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level comes from DeviceUtils, not from the broadcast's extras.
            float level = DeviceUtils.getBatteryLevel(context);
            if (level >= LOW_LEVEL) {
                lowSent = false;
            } else if (!lowSent) {
                lowSent = true;
                sendLowBattery(level);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent open = new Intent(this, SplashActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        open.addCategory(Intent.CATEGORY_LAUNCHER);
        NotificationCompat.Builder builder = new NotificationBuilder(getApplicationContext())
                .createBuilder(getText(R.string.app_name).toString(), getString(R.string.low_battery));
        builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // Notification id 500; the service must call startForeground promptly after being started
        // in the foreground.
        startForeground(500, builder.build());
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once; a level already under 10 % is reported right after start.
        ReceiverCompat.INSTANCE.registerReceiver(this, batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service if it is killed, which is why the
        // null intent case above exists.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    private void sendLowBattery(float level) {
        if (queueId == -1) {
            queueId = PacketQueueManager.getInstance().createQueue(
                    new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));
        }
        // The level is rounded for the packet, so 9.6 is sent as 10. Each packet takes a fresh
        // local packet id.
        EventPacket packet = new EventPacket(null, new Date().getTime(), AppConstants.ALERT_BATTERY_LOW,
                RenvaTroApplication.instance.getAndUpdateLocalPacketId(), 0, AppConstants.CODE_LOW_BATTERY,
                DeviceUtils.getDeviceId(this), "0", "0", "0", "OFF", Math.round(level), 0, "0",
                "", "", "", "", "V");
        PacketQueueManager.getInstance().sendPacket(packet, queueId);
    }
}
