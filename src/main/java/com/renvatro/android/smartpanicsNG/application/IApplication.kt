package com.renvatro.android.smartpanicsNG.application

/**
 * What the Application offers the rest of the app: its state and its login configuration.
 */
interface IApplication {
    fun isNotificationReceptions(): Boolean
    val appGlobalData: AppGlobalData
    val appConfig: LoginConfigHolder
}
