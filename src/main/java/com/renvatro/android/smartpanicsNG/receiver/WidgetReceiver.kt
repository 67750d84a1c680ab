/*
 * Turns widget broadcasts into alarm actions after a short vibration. onReceive runs three gates
 * in order. If no server host is configured, it shows a login error toast. If
 * AlarmBackgroundService is running, it opens the alarm map. If a scan is active, it opens the
 * home screen. Otherwise it maps the intent action to an alarm name and calls handleWidgetAction.
 * That method logs the event, clears the alarm-active flag and starts the home or splash screen
 * with the name, or the alert compose screen for an unmapped action.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import app.log.Logger
import alarm.AlarmStore
import app.util.DeviceUtils

class WidgetReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Sends the alarm name as the alarm_to_send extra on the widget alarm broadcast. It is
         * called only from the delayed path in handleWidgetAction, when HomeActivity is already
         * the current activity.
         */
        private fun sendAlarmBroadcast(context: Context, alarmToSend: String) {
            val newIntent = Intent("com.smartpanics.android.protegida.WIDGET_ALARM_BROADCAST")
            newIntent.putExtra(
                "alarm_to_send",
                alarmToSend
            )
            context.sendBroadcast(newIntent)
        }
    }



    /**
     * Opens the alarm map for whatever alarm AlarmStore currently holds. It passes that alarm
     * along with the SOS code and cancel code derived from it. NEW_TASK is set because the
     * receiver's context is not an activity.
     */
    private fun launchAlarmMap(ctx: Context) {
        val currentAlarm = AlarmStore.getCurrentAlarm()
        val intent = Intent(ctx, MapAlarmsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val app = RenvaTroApplication
        intent.putExtra("code", app.getSosCode(currentAlarm))
        intent.putExtra("cancelCode", app.getAlarmCancelCode(currentAlarm))
        intent.putExtra("alarm", currentAlarm)
        ctx.startActivity(intent)
    }

    private fun handleWidgetAction(
        ctx: Context,
        alarmToSend: String
    ) {
        DeviceUtils.getTimestamp()

        // Only the four named alarms are logged, so I AM HERE falls through with no log entry.
        // FIRE and ASSISTANCE use the configured button names and codes, and fall back to the
        // literal name when the configured name is empty.
        when (alarmToSend) {
            "ON MY WAY" ->
                Logger().logEvent(
                    "ON MY WAY",
                    RenvaTroApplication
                        .getAppConfig().getSosNumber(),
                    ""
                )
            "SOS" ->
                Logger().logEvent(
                    "SOS",
                    RenvaTroApplication
                        .getAppConfig().getSosNumber(),
                    ""
                )
            "FIRE" ->
                Logger().logEvent(
                    RenvaTroApplication
                        .getAppConfig().getFireButtonName()
                        .ifEmpty { "FIRE" },
                    RenvaTroApplication
                        .getAppConfig().fireAlarmCode,
                    ""
                )
            "ASSISTANCE" ->
                Logger().logEvent(
                    RenvaTroApplication
                        .getAppConfig().getAssistName()
                        .ifEmpty { "ASSISTANCE" },
                    RenvaTroApplication
                        .getAppConfig().assistanceAlarmCode,
                    ""
                )
        }

        // The alarm-active flag is cleared for every widget action, before any screen is launched.
        RenvaTroApplication.getContext()
            .setAlarmActive(false)

        // onReceive produces only these four names or I AM HERE, so the else branch is reached
        // only for I AM HERE.
        if (alarmToSend in listOf(
                "FIRE", "ASSISTANCE",
                "SOS", "ON MY WAY"
            )
        ) {
            val intent: Intent
            // A logged-in user goes to HomeActivity and anyone else to SplashActivity; both get
            // the alarm name in the same extra.
            if (RenvaTroApplication.getContext()
                    .isLoggedIn
            ) {
                intent = Intent(ctx, HomeActivity::class.java)
                if (RenvaTroApplication.getContext()
                        .currentActivity is HomeActivity
                ) {
                    // When HomeActivity is already in front, the name is also broadcast 500 ms
                    // later on the receiver's thread, in addition to the activity start below.
                    Handler().postDelayed({
                        sendAlarmBroadcast(
                            ctx,
                            alarmToSend
                        )
                    }, 500L)
                }
            } else {
                intent = Intent(ctx, SplashActivity::class.java)
            }
            intent.putExtra(
                "alarm_to_send", alarmToSend
            )
            intent.action = "android.intent.action.MAIN"
            intent.addCategory("android.intent.category.LAUNCHER")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        } else {
            // Any other action opens the alert compose screen preset as the I-am-here alert, with
            // its localized name and the SPEA alert code.
            val app = RenvaTroApplication
            val intent = Intent(app.getContext(), AlertaComposeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(
                "EXTRA_NAME",
                ctx.getString(R.string.here_i_am)
            )
            intent.putExtra(
                "EXTRA_ALERT_CODE",
                "SPEA"
            )
            intent.putExtra("EXTRA_IS_ESTOY_AQUI", true)
            ctx.startActivity(intent)
        }
    }

    private fun openHome(widgetContext: Context) {
        val intent = Intent(widgetContext, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        widgetContext.startActivity(intent)
    }

    /**
     * Example: the SmartPanicsFireIntent action becomes FIRE, while any unlisted or null action
     * becomes I AM HERE. The gates below return early, so their order decides which screen opens
     * when several conditions hold.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The log shows whatever alarm AlarmStore currently holds. It is logged before any of the
        // checks below run.
        Log.d(
            "@-RenvaTroApp",
            "widget broadcast received, is Alarm Started: " + AlarmStore.getCurrentAlarm()
        )

        // Vibrate when receive intent call
        val poVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Every received broadcast vibrates for 500 ms before any gate can return.
        poVibrator.vibrate(500)

        val app = RenvaTroApplication

        if (app.getAppServerData().getServerHost() == null) {
            Toast.makeText(
                context,
                context.getText(R.string.login_error),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // A running alarm service takes priority over an active scan and over sending a new alarm.
        if (app.getContext().isServiceRunning(AlarmBackgroundService::class.java)) {
            launchAlarmMap(context)
            return
        }

        if (app.getContext().isScanning) {
            openHome(context)
            return
        }

        val alarmToSend: String = when (intent.action) {
            "com.smartpanics.android.protegida.action.SmartPanicsSosIntent" -> "SOS"
            "com.smartpanics.android.protegida.action.SmartPanicsSosTimerIntent" -> "ON MY WAY"
            "com.smartpanics.android.protegida.action.SmartPanicsFireIntent" -> "FIRE"
            "com.smartpanics.android.protegida.action.SmartPanicsAssistanceIntent" -> "ASSISTANCE"
            else -> "I AM HERE"
        }

        handleWidgetAction(context, alarmToSend)
    }

}
