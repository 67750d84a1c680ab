/*
 * Counts power-button broadcasts and starts an SOS alarm when enough arrive in quick succession.
 * The press count and the start time of the current run are kept in the private "POWER_BUTTON"
 * shared preferences, so they carry over between broadcasts. onReceive first checks the feature
 * setting, a config flag and the call state, then either extends the run or starts a new one. The
 * fourth press within five seconds of the run's start resets the stored state, logs the event,
 * vibrates and starts the alarm service.
 */
package app.powerbutton

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.util.Log
import app.log.Logger
import app.net.HybridSender
import app.net.PacketQueueManager
import app.util.DeviceUtils
import app.util.FileUtils
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import java.util.Date

class PowerButtonReceiver : BroadcastReceiver() {

    private val tag = "PowerButtonReceiver"

    /**
     * Read fresh from shared preferences on each access; 0 when nothing has been stored.
     */
    private val pressCount: Int
        get() {
            val sharedPreferences = RenvaTroApplication.context.getSharedPreferences(
                "POWER_BUTTON",
                Context.MODE_PRIVATE
            )
            return sharedPreferences.getInt("count", 0)
        }

    /**
     * Defaults to the epoch when unset, so the first press always falls outside the five-second
     * window.
     */
    private val lastEvent: Date
        get() {
            val sharedPreferences = RenvaTroApplication.context.getSharedPreferences(
                "POWER_BUTTON",
                Context.MODE_PRIVATE
            )
            return Date(sharedPreferences.getLong("lastEvent", 0))
        }

    private fun setPressCount(count: Int) {
        val settings = RenvaTroApplication.context.getSharedPreferences(
            "POWER_BUTTON",
            Context.MODE_PRIVATE
        )
        val editor = settings.edit()
        editor.putInt("count", count)
        // commit writes synchronously, so the next broadcast reads the updated count.
        editor.commit()
    }

    private fun setLastEvent(date: Date) {
        val settings = RenvaTroApplication.context.getSharedPreferences(
            "POWER_BUTTON",
            Context.MODE_PRIVATE
        )
        val editor = settings.edit()
        editor.putLong("lastEvent", date.time)
        editor.commit()
    }

    private fun sendSosAlert() {
        // Starts the alarm only when the background alarm service is not already running.
        if (!RenvaTroApplication.context.isServiceRunning(AlarmBackgroundService::class.java)) {
            RenvaTroApplication.context.startAlarmService(
                "SOS",
                RenvaTroApplication.appConfig.sosAlarmCode,
                RenvaTroApplication.appConfig.sosCancelAlarmCode,
                PacketQueueManager.getInstance().createQueue(HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true))),
                RenvaTroApplication.context.saveAndGetPacketId()
            )
        }
    }

    private fun vibrateDevice(context: Context) {
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Pattern in milliseconds: wait 0, vibrate 300, pause 100, vibrate 500, pause 100; -1
        // plays it once without repeating.
        v.vibrate(longArrayOf(0, 300, 100, 500, 100), -1)
    }

    private fun logSosFromPowerButton() {
        // The first eight characters of the timestamp and the six after them are logged as
        // separate fields.
        val timestamp = DeviceUtils.getTimestamp()
        Logger().logEvent(
            "User started SOS with Power button",
            timestamp.substring(0, 8),
            timestamp.substring(8, 14), "", "", ""
        )
    }

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(tag, "Received ")

        // A setting of 0 turns power-button SOS off.
        if (RenvaTroApplication.appGlobalData.getPowerButtonSetting() == 0) {
            return
        }

        // Continues only when resetLastTime() returns 1.
        if (RenvaTroApplication.appConfig.resetLastTime() != 1) {
            return
        }
        // Presses during a phone call are ignored
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val callState = telephony.callState
        if (callState != 0) {
            return
        }

        val current = Date()
        var count: Int

        // The window is measured from the stored lastEvent, which is set only when a run starts,
        // so later presses don't extend it. Example: presses at 0 s, 1 s, 2 s and 3 s store counts
        // 1, 2 and 3, and the fourth sees previousCount 3 and fires.
        if (current.time - lastEvent.time < 5000L) {
            val previousCount = pressCount
            count = previousCount + 1
            Log.d(tag, "Count: $count")
            Log.d(tag, "Diff date: " + (current.time - lastEvent.time))

            when {
                // A stored count of 0 inside the window restarts the window at this press.
                previousCount == 0 ->
                    setLastEvent(current)
                previousCount >= 3 -> {
                    // Enough presses within the interval: reset the counter and send the SOS alert
                    setPressCount(0)
                    // Setting the epoch makes the next press start a new run.
                    setLastEvent(Date(0))

                    logSosFromPowerButton()
                    vibrateDevice(context)
                    sendSosAlert()
                    return
                }
            }
            setPressCount(count)
        } else {
            // Outside the window, this press starts a new run with count 1 and its own start time.
            count = 1
            Log.d(tag, "Count: $count")
            setPressCount(count)
            setLastEvent(current)
        }
    }
}
