package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
import com.smartpanics.android.protegida.R;

import java.util.Collections;

import app.location.NotificationBuilder;
import app.panicbutton.ButtonAction;
import app.util.AppConstants;
import buttons.ButtonUtils;

/**
 * Foreground service of a Bluetooth panic button. Any start but STOP_SERVICE or STOP_BUTTON
 * (re)starts listening for the paired button; those two stop the service. A hold raises the
 * button's alarm once until the alarm ends (in test mode it is only broadcast locally as
 * PANIC_BUTTON_CLIKED). By default the paired button is looked for with a Bluetooth LE scan, and
 * seeing it counts as a hold.
 */
public abstract class ButtonService extends Service {
    private static final String TAG = "ButtonService";
    public static boolean alarmRunning = false;
    private ScanCallback scanCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SelectActionBtActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationBuilder(getApplicationContext())
                .createBuilder(getText(R.string.app_name).toString(), getString(R.string.bt_btn));
        builder.setContentIntent(pendingIntent);
        startForeground(400, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        stopListening();
        if (ButtonAction.STOP_SERVICE.name().equals(action) || AppConstants.ALERT_STOP_BUTTON.equals(action)) {
            stopForeground(true);
            stopSelf();
        } else {
            startListening();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    protected void startListening() {
        BluetoothLeScanner scanner = getScanner();
        String address = ButtonUtils.getAddress();
        if (scanner == null || address == null || address.isEmpty()) {
            return;
        }
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onButtonHold(false);
            }
        };
        try {
            ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(address).build();
            scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), callback);
            scanCallback = callback;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.d(TAG, "scan not started: " + e.getMessage());
        }
    }

    protected void stopListening() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                Log.d(TAG, "scan not stopped: " + e.getMessage());
            }
        }
        scanCallback = null;
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    protected void onButtonHold(boolean wasQueued) {
        if (RenvaTroApplication.appState.isTestMode()) {
            Intent intent = new Intent("PANIC_BUTTON_CLIKED");
            intent.putExtra("QUEUED", wasQueued);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (!alarmRunning && ButtonUtils.isPaired() && !ButtonUtils.getButtonAction().equals("")) {
            alarmRunning = true;
            FlicButtonService.sendAlarm();
        }
    }
}
