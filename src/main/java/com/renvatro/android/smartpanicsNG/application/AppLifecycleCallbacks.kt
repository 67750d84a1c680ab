/*
 * Keeps process-wide track of which activities are visible. A count of started activities sets the
 * shared foreground flag. The most recently resumed activity is remembered. On each resume of any
 * activity other than the splash screen, the application is asked to surface a waiting alarm. The
 * foreground flag lives in the companion object, so any code can read it through isInForeground
 * without holding an instance. The flag turns true when the count goes from 0 to 1 and false when
 * it falls back to 0.
 */
package com.renvatro.android.smartpanicsNG.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. Because the calls come in
     * pairs, it returns to 0 only when no activity of the process is started.
     */
    private var startedCount = 0//Количество запущенных активити
    /**
     * Holds a strong reference, so it keeps the activity reachable until another activity resumes
     * or this one is destroyed.
     */
    private var currentActivity: Activity? = null

    /**
     * Written only in onActivitySaveInstanceState, from the package name of the top activity of
     * the first running task.
     */
    private var isProtegidaOnTop = false
    /**
     * True before any activity is created and after each destroy; the next create sets it false
     * again.
     */
    private var activityDestroyed = true

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityDestroyed = false
        Log.d("AppLifecycleCallback", "onActivityCreated")
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityDestroyed = true
        // Compared by identity, so destroying an older activity leaves a newer resumed one in
        // place.
        if (currentActivity === activity) {
            currentActivity = null
        }
        Log.d("AppLifecycleCallback", "onActivityDestroyed")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d("AppLifecycleCallback", "onActivityPaused")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("AppLifecycleCallback", "onActivityResumed ${activity.javaClass.simpleName}")
        // Kept after the activity pauses; the next resume replaces it and its destroy clears it.
        currentActivity = activity

        // With the as? cast, nothing happens when the Application is of another class.
        if (activity !is SplashActivity) {
            (activity.application as? RenvaTroApplication)?.sendAlarmToForeground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.d("AppLifecycleCallback", "onActivitySaveInstanceState")

        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the first task in the returned list is looked at; with no tasks the package becomes
        // an empty string and the flag turns false.
        val tasks = activityManager.getRunningTasks(10)
        val task = tasks.firstOrNull()
        val topActivityPackage = task?.topActivity?.packageName.orEmpty()
        Log.d("AppLifecycleCallback", "topActivity: $activity")
        isProtegidaOnTop = topActivityPackage == "com.smartpanics.android.protegida"
    }

    override fun onActivityStarted(activity: Activity) {

        // The check comes before the increment, so only the step from 0 to 1 started activities
        // sets the flag.
        if (startedCount == 0){
            foreground = true
        }
        startedCount++
        Log.d("AppLifecycleCallback", "onActivityStarted")
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0){
            // The flag only falls here, when the last started activity stops. Switching between
            // two activities keeps the count at 1 or more, so the flag stays true.
            foreground = false
        }
        Log.d("AppLifecycleCallback", "onActivityStopped")
    }

    companion object {
        /**
         * Метод возвращающий true если приложение в foreground
         */
        @JvmStatic
        var foreground = false
            /**
             * Only this class writes the flag; all other code reads it.
             */
            private set

        @JvmStatic
        fun isInForeground(): Boolean = foreground
    }
}
