package com.renvatro.android.smartpanicsNG.application

import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log
import buttons.AlarmCodes
import buttons.HomeMenuUrl
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renvatro.android.smartpanicsNG.domain.SavedDevice
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import events.HomeButtonsChangedEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rk.c_2
import storage.AppPaths
import vi.a_2
import vj.k
import java.util.Date

class RenvaTroApplication : Application(), IApplication {

    private lateinit var appLifecycleCallback :AppLifecycleCallbacks

    override fun isNotificationReceptions(): Boolean {
        return false
    }


    override fun onCreate() {
        super.onCreate()

        // Set before anything else here so the companion accessors can resolve; they fail if used
        // before onCreate.
        sInstance = this

        appLifecycleCallback = AppLifecycleCallbacks()
        registerActivityLifecycleCallbacks(appLifecycleCallback)
    }



    /**
     * Schedules the alarm screen unless the splash is showing. Delay is the time since the last
     * stamp: prev 10000, now 15000 gives 5000 ms to start, 7000 ms to stop.
     */
    fun sendAlarmToForeground() {
        if (appLifecycleCallback.getCurrentActivity() is SplashActivity) {
            return
        }
        val appLifecyclePrefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val editor = appLifecyclePrefs.edit()
        val countString = appLifecyclePrefs.getString(APP_LAST_INTENT_TIME, 0.toString()).toString()
        try {
            val prevTimeMillis = countString.toLong() // last recorded time in milliseconds
            val currentTimeMillis = System.currentTimeMillis() // current time in milliseconds
            val countdown = currentTimeMillis - prevTimeMillis // countdown amount in milliseconds
            Log.d("appLifecycle", "alarm countdown setted to $countdown milliseconds" )

            // Under 2 s since the last stamp nothing is scheduled.
            if (countdown >= 2000) {
                NLService.rearm()

                val handler = Handler()
                handler.postDelayed({
                    FlowController.startW000000ALARMActivity(applicationContext, true)
                }, countdown)

                // Stops the service 2 s after the alarm screen is launched.
                handler.postDelayed({
                    NLService.stop()
                }, countdown + 2000)
            }

            // Reached only when the stored value parsed, so a malformed value leaves the old stamp
            // in place.
            editor.putString(APP_LAST_INTENT_TIME, Date().time.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }




    companion object {

        private var sInstance: RenvaTroApplication? = null

        /**
         * Both accessors cast the instance to IApplication, which this class implements.
         */
        val appGlobalData: AppGlobalData
            get() = (instance as IApplication).appGlobalData

        val appConfig: AppConfig
            get() = (instance as IApplication).appConfig

        val instance: Application
            get() = (sInstance as Application)

    }



    /**
     * Stores tel_idKey of each row whose Imei passes k against this device's IMEI; a later match
     * overwrites an earlier one. Non-success responses and failures leave the key unchanged.
     */
    class GroupInfoCallback : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful && response.body() != null) {
                Log.i("GetGroupInfo", "response: ${response.body()}")

                val response = response.body()!!
                val rows: JsonArray = response.getAsJsonArray("rows")

                val arrayLength = rows.size()
                for (i in 0 until arrayLength) {
                    val row: JsonObject = rows.get(i).asJsonObject
                    // Rows without an Imei are skipped.
                    val hasKey: Boolean = row.has("Imei")
                    if (hasKey && row.get("Imei").asString.k(appGlobalData.getImei()))
                        AppPaths.setTelIdKey(row.get("tel_idKey").asString)
                }
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        }
    }

    /**
     * Success stores the settings; an error clears them to null. Either way
     * HomeButtonsChangedEvent is posted so listeners redraw.
     */
    class HomeAlarmUrlCallback : a_2<AlarmCodes>() {
        override fun f(urlBtnHomeAlarm: AlarmCodes) {
            appConfig.setWearSettings(urlBtnHomeAlarm)
            // Reads the value back from appConfig so both places hold the same object.
            AppPaths.setHomeAlarmButton(appConfig.getWearSettings())
            (c_2.c()).k(HomeButtonsChangedEvent())
        }

        override fun a(e: Throwable) {
            appConfig.setWearSettings(null)
            AppPaths.setHomeAlarmButton(null)
            (c_2.c()).k(HomeButtonsChangedEvent())
        }

        override fun b() {}
    }

    class HomeMenuUrlCallback : a_2<HomeMenuUrl>() {
        override fun f(urlBtnHomeMenu: HomeMenuUrl) {
            appConfig.setContactSettings(urlBtnHomeMenu)
            AppPaths.setHomeMenuButton(appConfig.getContactSettings())
            (c_2.c()).k(HomeButtonsChangedEvent())
        }

        override fun a(e: Throwable) {
            appConfig.setContactSettings(null)
            AppPaths.setHomeMenuButton(null)
            (c_2.c()).k(HomeButtonsChangedEvent())
        }

        override fun b() {}
    }

    /**
     * Ascending by id.
     */
    class IdComparator : Comparator<SavedDevice> {
        override fun compare(c1: SavedDevice, c2: SavedDevice): Int {
            return c1.id - c2.id
        }
    }

}
