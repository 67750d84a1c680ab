package adapters

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import modules.SecurityModuleState

/**
 * State of the home screen's menu rows and ad banners. The technical service and commands rows
 * belong to the monitored-accounts module: 1 (shown) when the server enables it, 0 (hidden)
 * otherwise. Banners count as new when the configuration asks for them and did not when this
 * screen was built, which calls for a restart to show them.
 */
class BannerAdapter {

    private val bannersAtStart = bannersConfigured()

    fun technicalServiceState(): Int = if (SecurityModuleState.getAwccEnabled() == 1) 1 else 0

    fun commandsState(): Int = if (SecurityModuleState.getAwccEnabled() == 1) 1 else 0

    fun hasBanners(): Boolean = bannersConfigured() && !bannersAtStart

    private fun bannersConfigured(): Boolean = RenvaTroApplication.appConfig.adsDisplayMode == "BANNER"
}
