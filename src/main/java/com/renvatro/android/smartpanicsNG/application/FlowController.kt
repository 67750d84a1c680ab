package com.renvatro.android.smartpanicsNG.application

import android.content.Context
import android.content.Intent
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity

/**
 * Opens the app's screens from outside an activity.
 */
object FlowController {
    /** Opens the running alarm's screen; bringToFront reuses it when it is already open. */
    fun startW000000ALARMActivity(context: Context, bringToFront: Boolean) {
        val intent = Intent(context, MapAlarmsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bringToFront) intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }
}
