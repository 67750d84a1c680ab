/*
 * Restores background work after the device restarts. On a boot broadcast, if a server address is
 * set and the preferences are not blocked, it restarts tracking when the tracking mode is 2. It
 * then re-registers saved geofences and starts or stops the power button service depending on its
 * mode. It starts a Bluetooth button scan service when a button is paired and schedules a
 * heartbeat. After that, whatever the intent's action, it logs an event and sets a repeating alarm
 * that wakes the device to broadcast to BTAlarmReceiver every 15 minutes.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.log.Logger
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import buttons.ButtonUtils
import app.location.GeofenceHelper
import prefs.PreferenceUtils
import tracking.TrackingSettings

class BootCompletedIntentReceiver : BroadcastReceiver() {
    private var context: Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Log.i("TAG", "onReceive BOOT_COMPLETED")
            Logger().log("BootCompleted: " + Intent.ACTION_BOOT_COMPLETED)
            this.context = context
            // Without a server address or while blocked, none of the restart steps run, but the
            // alarm below is still set.
            if (RenvaTroApplication.appServerData.serverAddress != null && !PreferenceUtils.isBlocked()) {
                if (TrackingSettings.getTrackingMode() == 2) {
                    RenvaTroApplication.getContext().startTrackingService(false)
                }
                if (RenvaTroApplication.getContext().savedGeofences.isNotEmpty()) {
                    val geofenceHelper = GeofenceHelper(context)
                    Log.i("GEOCERCAS", "Reiniciar Geocercas")
                    geofenceHelper.addGeofences(RenvaTroApplication.getContext().savedGeofences)
                }
                if (RenvaTroApplication.appGlobalData.powerButtonMode == 1) {
                    RenvaTroApplication.getContext().startPowerButtonService()
                } else {
                    RenvaTroApplication.getContext().stopPowerButtonService()
                }
                // Only button types 3 and 4 start a service; any other type starts nothing, even
                // when a button is paired.
                if (ButtonUtils.isPaired()) {
                    // 3: Garnet button, 4: KBeacon button
                    when (RenvaTroApplication.appConfig.buttonType) {
                        3 -> RenvaTroApplication.getContext().startBluetoothService(
                            GarnetButtonService::class.java,
                            "START_SCAN"
                        )
                        4 -> RenvaTroApplication.getContext().startBluetoothService(
                            KbeaconButtonService::class.java,
                            "START_SCAN"
                        )
                    }
                }
                RenvaTroApplication.getContext().scheduleHeartBeat(0)
            }
        }
        // This block is outside the boot check, so any intent this receiver gets re-creates the
        // alarm.
        try {
            // Configura alarma periódica para BTAlarmReceiver cada 15 minutos (900,000 ms)
            val timestamp = SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.US
            ).format(Date())
            // The 14-character timestamp is split into a date part (yyyyMMdd) and a time part
            // (HHmmss) for the event log.
            Logger().logEvent(
                "BTAlarm",
                timestamp.substring(0, 8),
                timestamp.substring(8, 14),
                "MUST_RECONNECT_BOOT",
                "BTAlarm",
                "",
                ""
            )
            val appContext = RenvaTroApplication.getContext()
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(appContext, BTAlarmReceiver::class.java)
            // Request code 0 and the same explicit intent give an equal PendingIntent on every
            // call, so AlarmManager replaces the earlier alarm instead of adding another one.
            val pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val intervalMillis = 15 * 60 * 1000L // 15 minutos
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000, // Primer intento en 1 segundo
                intervalMillis,
                pendingIntent
            )
        } catch (e: Exception) {
            // Any failure while setting the alarm is only logged, so the receiver still returns
            // normally.
            Log.e("BootCompletedIntentReceiver", "Error setting repeating alarm", e)
        }
    }
}
