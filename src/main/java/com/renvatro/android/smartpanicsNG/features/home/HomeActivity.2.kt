package com.renvatro.android.smartpanicsNG.features.home

import app.net.HybridSender
import alarms.ConfirmDialog
import alarms.OptionsDialog
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.AppLifecycleCallbacks
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import df.BannerFragment
import fe.LoginRequest
import ge.MenuItem
import app.log.Logger
import hi.MainThreadScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.net.Endpoint
import app.net.ServerManager
import app.remote.JsonPostUseCase
import app.remote.LoadListener
import me.TrackingConfig
import oh.ButtonUtils
import qh.PreferenceUtils
import rd.BaseActivity
import app.photo.StringHelper
import sh.ConnectionUtils
import uh.AlarmUtils
import ue.BannerAdapter
import ve.BannerPagerAdapter
import app.util.AppConstants
import app.util.ExtraDownloadListener
import app.util.PermissionHelper
import app.util.UrlParams
import xi.IoScheduler
import app.alarm.AlarmFragment
import zh.ViewUtils

class HomeActivity : BaseActivity(), LocationListener,
    ExtraDownloadListener,
    AlarmFragment.OnAlarmInteractionListener, LoadListener {

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    private var items: List<RenvatroAdBanner> = emptyList()


    private var currentTab: Int = 0
    private var selectedTab: Int = 0
    private var alarmEnabled: Boolean = false
    private var selectionRestored: Boolean = false

    private lateinit var tvTitle: TextView
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var ivBluetooth: ImageView
    private lateinit var defaultTitle: String
    private lateinit var flFunciones: FrameLayout
    private lateinit var tvZenviVik: TextView
    private lateinit var llZenviVik: LinearLayout
    private lateinit var llComandos: LinearLayout

    private lateinit var tvComandos: TextView
    private lateinit var rlTerms: RelativeLayout
    private lateinit var tvLicense: TextView
    private lateinit var bottomLayout: LinearLayout
    private var homeState: BannerAdapter? =null


    private var alarmReceiver: BroadcastReceiver? = null
    private var alarmManager: AlarmManager? = null
    private var hybridSender: HybridSender? = null

    private fun loadBanners( listBanners:List<RenvatroAdBanner>){
        ViewUtils.show(vpAdsBanner)
        // The pager advances every 5000 ms. Scrolling is bound to lifecycleScope, so it stops when
        // the activity is destroyed.
        ViewUtils.startAutoScroll(vpAdsBanner, lifecycleScope, 5000L)
        // Tapping a banner opens its URL in a fragment and hides the pager behind it.
        val adapter = BannerPagerAdapter(listBanners) { banner ->
            Log.d(LOG_TAG,"loadRenvatroBanner url: ${banner.url}")
            val b = BannerFragment(banner.url)
            showFragment(supportFragmentManager, b)
            getMainLayout(this)
            ViewUtils.hide(vpAdsBanner)
        }
        vpAdsBanner.adapter =adapter
    }

    private fun onNoticeAccepted(activityRef: HomeActivity, dialogResult: Any?) {
        // Permissions are requested whether the notice is accepted or dismissed.
        PermissionHelper.requestPermission(activityRef, null)
    }

    private fun startLocationTracking(config: TrackingConfig) {
        // The request runs on the IO scheduler and reports to the listener on the main thread. The
        // login credentials must be set before execute.
        val listener = TrackingListener(config)
        val remote = JsonPostUseCase(
            IoScheduler.io(),
            MainThreadScheduler.mainThread(),
            config.url,
            config.body
        )
        remote.setRequest(LoginRequest(RenvaTroApplication.loginData.user, RenvaTroApplication.loginData.password))
        remote.execute(listener)

    }

    private fun restoreSelection(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            handleAlarmIntent(intent)
        } else {
            // On recreation the tab comes from saved state and the launch intent is not handled
            // again, so an alarm intent is acted on only once, at first creation.
            currentTab = savedInstanceState.getInt("selected_navigation_drawer_group_position")
            selectionRestored = true
        }
    }

    private fun onDialogDismissed(activityRef: HomeActivity, dialog: DialogInterface) {
        PermissionHelper.requestPermission(activityRef, null)
    }

    private fun startAlarmScreen() {
        // With no network, nothing is started and the user is not told.
        if (ConnectionUtils.isNetworkAvailable()) {
            val alertForm =
                Intent(RenvaTroApplication.context, MapAlarmsActivity::class.java).apply {
                    putExtra("code", RenvaTroApplication.appConfig.sosCode)
                    putExtra("cancelCode", RenvaTroApplication.appConfig.sosCancelCode)
                    putExtra("alarm", "SOS")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                }
            startActivity(alertForm)
        }
    }

    private fun showNotificationCenter(fragment: Fragment) {
        // The current title is kept in defaultTitle before the notification center title replaces
        // it.
        defaultTitle = tvTitle.text.toString()
        showFragment(supportFragmentManager, fragment)
        restoreTitle()
        tvTitle.text = StringHelper.capitalize(getString(R.string.notification_center))
        mSlidingTabLayout.w(0)
    }

    private fun showPhotoOptions() {
        OptionsDialog(this) { option -> onPhotoOptionSelected(this, option) }.show()
    }

    /**
     * When the application reports a button service running, the searching icon is shown, and the
     * icon is switched on only if isBluetoothServiceRunning() is false. When neither is running,
     * the service is started and the icon switched on. Every other case ends with the icon off.
     */
    private fun checkBluetoothService() {
        Log.d(LOG_TAG, "checkBluetoothService")
        if (RenvaTroApplication.context.isButtonServiceRunning()) {
            ViewUtils.setImage(ivBluetooth, R.drawable.ic_bluetooth_searching_white_24dp)
            Log.d(LOG_TAG, "isBluetoothServiceRunning: true")
            if (!isBluetoothServiceRunning()) {
                setBluetoothIconOn()
                return
            }
        } else {
            if (!isBluetoothServiceRunning() && !RenvaTroApplication.context.isButtonServiceRunning()) {
                Log.d(LOG_TAG, "isBluetoothServiceRunning: middle")
                startButtonService()
                setBluetoothIconOn()
                return
            }
            Log.d(LOG_TAG, "isBluetoothServiceRunning: false")
        }
        setBluetoothIconOff()
    }

    private fun onPhotoOptionSelected(activityRef: HomeActivity, option: Any) {
        // 0 picks from the gallery and 1 opens the camera. Other values do nothing, and a non-Int
        // option throws.
        when (option as Int) {
            0 -> activityRef.pickImage()
            1 -> activityRef.launchCamera()
        }
    }

    private fun checkBluetoothButton() {
        // Button type 0 means no button is configured. The icon is also hidden while Bluetooth is
        // off.
        if (RenvaTroApplication.appConfig.buttonType != 0 && ButtonUtils.isBluetoothEnabled()) {
            refreshBadges()
        } else {
            ViewUtils.hide(ivBluetooth)
        }
    }

    private fun stopApplication() {
        // Locale.US keeps the digits ASCII, so the string is always 14 characters and the fixed
        // substring bounds below hold.
        val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val logger = Logger()
        // The timestamp is split into its date part (yyyyMMdd) and its time part (HHmmss)
        val day = date.substring(0, 8)
        val time = date.substring(8, 14)
        logger.logEvent("Application stop", day, time, "", "", "")
        finish()
    }

    private fun showSnackbar(textRes: Int, actionRes: Int, listener: View.OnClickListener) {
        Snackbar.make(findViewById(android.R.id.content), resources.getString(textRes), Snackbar.LENGTH_LONG)
            .setAction(getString(actionRes), listener).show()
    }

    private fun checkButtonAlarm() {
        try {
            // Only a launch with EXTRA_FROM_BUTTON set dispatches an alarm. A NullPointerException
            // here is printed and swallowed, so no alarm is raised in that case.
            if (intent.extras != null) {
                val extras = intent.extras!!
                if (extras.getBoolean("EXTRA_FROM_BUTTON", false)) {
                    alarmEnabled = false
                    // Button alarm values other than panic, assistance or fire dispatch nothing.
                    if (ButtonUtils.getButtonAlarm() == AppConstants.ALERT_PANIC) {
                        this.onSosRequested()
                    } else if (ButtonUtils.getButtonAlarm() == AppConstants.ALERT_ASSISTANCE) {
                        this.onAssistanceRequested()
                    } else if (ButtonUtils.getButtonAlarm() == AppConstants.ALERT_FIRE) {
                        this.onFireRequested()
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun openAlarmMap(result: Any?) {
        // A null result dispatches nothing. A non-null result must be a String, or the cast
        // throws.
        if (result != null) {
            val alarmName = result as String
            // The last alarm is saved before the map screen starts.
            AlarmUtils.saveLastAlarm(alarmName)
            val alarmScreenIntent = Intent(this, MapAlarmsActivity::class.java).apply {
                putExtra("code", RenvaTroApplication.getAlarmCode(alarmName))
                putExtra("cancelCode", RenvaTroApplication.getCancelCode(alarmName))
                putExtra("alarm", alarmName)
            }
            startActivity(alarmScreenIntent)
        }
    }

    private fun showPermissionDeniedSnackbar() {
        showSnackbar(R.string.permission_denied_explanation, R.string.settings) { view ->
            onSettingsClicked(this, view)
        }
    }

    private fun sendAlarm(result: Any?) {
        if (result != null) {
            val alarmName = result as String
            AlarmUtils.saveLastAlarm(alarmName)
            RenvaTroApplication.context.sendAlarm(
                alarmName,
                RenvaTroApplication.getAlarmCode(alarmName),
                RenvaTroApplication.getCancelCode(alarmName),
                ServerManager.getInstance().buildUrl(Endpoint("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))),
                RenvaTroApplication.context.currentLocation
            )
        }
    }

    private fun onSettingsClicked(activityRef: HomeActivity, view: View) {
        val settingsIntent = Intent()
        settingsIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // The package literal must equal the application id, or the details page of another app
        // opens.
        settingsIntent.data = Uri.fromParts("package", "com.smartpanics.android.protegida", null)
        settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activityRef.startActivity(settingsIntent)
    }

    private fun checkLocationEnabled() {
        if (!isLocationEnabled()) {
            // notify user
            val dialog = ConfirmDialog(
                this,
                null,
                getString(R.string.message_gps),
                true,
                getString(R.string.configuration_gps_android)
            ) { result -> onLocationDialogResult(this, result) }
            dialog.show()
        }
    }

    private fun showViewPager() {
        Log.d(LOG_TAG, "showViewPager: ")
        ViewUtils.show(viewPager)
        ViewUtils.hide(flFunciones)
    }

    private fun onLocationDialogResult(activityRef: HomeActivity, dialogResult: Any) {
        // Only a true result opens the location settings. False leaves the dialog's outcome
        // without action.
        val choice = dialogResult as Boolean
        if (choice) {
            val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activityRef.startActivity(settingsIntent)
        }
    }

    private fun startButtonService() {
        val context = RenvaTroApplication.context
        // Type 1 starts both Flic services. Types 3 and 4 pass "START_SCAN" so scanning begins at
        // once. Any other type, 0 included, starts nothing.
        when (RenvaTroApplication.appConfig.buttonType) {
            1 -> {
                context.startButtonService(FlicButtonService::class.java, null)
                context.startButtonService(Flic2ButtonService::class.java, null)
            }
            2 -> context.startButtonService(ValrtService::class.java, null)
            3 -> context.startButtonService(GarnetButtonService::class.java, "START_SCAN")
            4 -> context.startButtonService(KbeaconButtonService::class.java, "START_SCAN")
            else -> return
        }
    }

    private fun checkLicense(licenseText: String) {
        Log.d(LOG_TAG, "Controlando licencia")
        // A stored license that differs from the configured one must be accepted again. The
        // agreement is posted to the UI thread so this can be called off it. A matching license
        // only records the check time.
        if (PreferenceUtils.getLicense() != RenvaTroApplication.appConfig.license) {
            Log.d(LOG_TAG, "Licencia cambió, aceptar nueva")
            this@HomeActivity.runOnUiThread { this@HomeActivity.showLicenseAgreement(licenseText) }
        } else {
            RenvaTroApplication.context.setLicenseCheckTime(System.currentTimeMillis())
        }
    }

    private fun onAlarmSelected(activityRef: HomeActivity, result: Any?) {
        // In the foreground the user gets the map screen. In the background the alarm is sent
        // directly, with no UI.
        if (AppLifecycleCallbacks.isInForeground()) {
            activityRef.openAlarmMap(result)
        } else {
            activityRef.sendAlarm(result)
        }
    }

    private fun showLicenseAgreement(licenseText: String) {
        tvLicense.text = licenseText
        ViewUtils.show(rlTerms)
    }

    private fun updateCommandLabels() {
        val menuItems = RenvaTroApplication.appServerData!!.menuConfig.menuItems
        val commandLabel = if (menuItems != null) {
            try {
                val serverData = RenvaTroApplication.appServerData!!
                // indexOf returns -1 when no "FuncMisComandos" item exists, so the lookup throws
                // and the catch falls back to the default label. A label that is blank after
                // trimming also gets the default.
                val label = serverData.menuConfig.menuItems[serverData.menuConfig.menuItems.indexOf(MenuItem("FuncMisComandos"))].nombre
                if (label.trim { it <= ' ' }.isNotEmpty()) label else getString(R.string.my_command)
            } catch (e: Exception) {
                getString(R.string.my_command)
            }
        } else {
            getString(R.string.my_command)
        }

        tvComandos.text = StringHelper.capitalize(commandLabel)


        // A mode of 0 hides the row. A mode of 1 keeps the normal text colour. Any other non-zero
        // mode shows the row greyed. homeState must be set before this runs, or the !! throws.
        llZenviVik.visibility = if (homeState!!.technicalServiceMode != 0) View.VISIBLE else View.GONE
        llComandos.visibility = if (homeState!!.commandsMode == 0) View.GONE else View.VISIBLE

        if (homeState!!.technicalServiceMode != 1) {
            tvZenviVik.setTextColor(getColor(R.color.darkGrayRenvaTro))
        }

        if (homeState!!.commandsMode != 1) {
            tvComandos.setTextColor(getColor(R.color.darkGrayRenvaTro))
        }
    }

    private fun onMapRequested(activityRef: HomeActivity, result: Any?) {
        activityRef.openOnMyWayMap(result)
    }


    companion object {
        private val LOG_TAG = "@-" + HomeActivity::class.java.simpleName


        @JvmStatic
        fun changeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
            replaceFragment(fragmentManager, fragment)
        }

        @JvmStatic
        fun refresh() {
            refreshCurrent()
        }
    }

}
