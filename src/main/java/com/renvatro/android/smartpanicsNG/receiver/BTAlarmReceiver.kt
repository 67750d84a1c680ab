package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import buttons.ButtonUtils
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService

/**
 * Fired every 15 minutes: restarts the scan of a paired Bluetooth button (Garnet or KBeacon) so a
 * button that lost its connection reconnects.
 */
class BTAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!ButtonUtils.isPaired()) return
        when (RenvaTroApplication.appConfig.buttonType) {
            3 -> RenvaTroApplication.getContext().startBluetoothService(GarnetButtonService::class.java, "START_SCAN")
            4 -> RenvaTroApplication.getContext().startBluetoothService(KbeaconButtonService::class.java, "START_SCAN")
        }
    }
}
