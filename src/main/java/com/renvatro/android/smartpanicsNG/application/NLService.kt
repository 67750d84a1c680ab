package com.renvatro.android.smartpanicsNG.application

/**
 * Whether the alarm screen may be brought up: armed before the screen is scheduled, stopped once
 * it has been shown.
 */
object NLService {
    @Volatile
    var armed = false
        private set

    fun rearm() {
        armed = true
    }

    fun stop() {
        armed = false
    }
}
