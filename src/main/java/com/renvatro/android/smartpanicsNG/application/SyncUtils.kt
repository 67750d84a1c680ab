package com.renvatro.android.smartpanicsNG.application

/**
 * Starts the background sync of the events still waiting to be sent.
 */
object SyncUtils {
    private const val FIRST_ATTEMPT_MINUTES = 3

    fun initialize() {
        RenvaTroApplication.mContext.scheduleSendPendingEvents(FIRST_ATTEMPT_MINUTES)
    }
}
