package com.renvatro.android.smartpanicsNG.features.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import adapters.BannerAdapter
import app.alarm.AlarmFragment
import alarms.CancelDelayedAlarmDialog
import alarms.ConfirmDialog
import base.BaseActivity
import app.ui.binding.ActivityHomeBinding
import bluetooth.BluetoothLeHelper
import chatlist.ChatFragment
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.application.SyncUtils
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService
import executors.ExecutorProvider
import extensions.hideView
import extensions.showView
import inbox.InboxFragment
import java.lang.ref.WeakReference
import java.util.Locale
import model.AlarmFunction
import net.HybridRequest
import app.net.HybridSender
import onmyway.OnMyWayDialog
import app.photo.PhotoDeviceFragment
import app.remote.LoadListener
import repository.RepositoryProvider
import survey.SurveyFragment
import app.tasks.RelatedListFetchTask
import tracking.TrackingPreferences
import app.util.ExtraDownloadListener
import app.util.FileUtils
import app.util.PermissionHelper

class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {


    private var flagOne: Boolean = false
    private var flagTwo = false
    private var flagThree = false
    private var flagFour = false
    private var active = false
    private lateinit var locationManager: LocationManager
    private lateinit var titleView: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var flFunciones: FrameLayout
    private lateinit var homeState: BannerAdapter
    private var pendingRequestId: Long = 0
    private var items: List<RenvatroAdBanner> = emptyList()
    private lateinit var monitor: RelatedListFetchTask
    private lateinit var widgetAlarmReceiver: BroadcastReceiver
    private var dialog: Dialog? = null
    private lateinit var bluetoothLeHelper: BluetoothLeHelper
    private lateinit var alarmReceiver: BroadcastReceiver
    private lateinit var binding: ActivityHomeBinding
    private var currentDialog : Dialog? = null
    private var dialogDismissed = false
    private lateinit var onMyWayController: CancelDelayedAlarmDialog
    private lateinit var llTrackOptHide: LinearLayout
    private lateinit var layoutTrackingOptions: LinearLayout




    interface ResultCallback {
        fun onResult(result: Boolean)
    }



    /**
     * Titles are compared with the resource strings uppercased in the default locale, so callers
     * must pass the title already uppercased that way. Any other title gives an empty string.
     */
    @SuppressLint("SuspiciousIndentation")
    @Suppress("NAME_SHADOWING")
    private fun resolveTitle(title: String): String {
        var name: String
        var fragment: String
        var alarmFunction: AlarmFunction
        when (title) {
            getString(R.string.my_alarms).uppercase(Locale.getDefault()) -> {
                fragment = "AlarmasFragment"
                // This branch catches every exception, so a null login, a function list without
                // this entry, or a blank name all fall back to the localized string.
                try {
                    alarmFunction = AlarmFunction("FuncMisAlarmas")
                    // indexOf matches by equals against an AlarmFunction built from the function
                    // code. A missing entry gives -1, and indexing with -1 throws.
                    name = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                    if (name.isNotEmpty()) {
                        return name
                    } else {
                        return PhotoDeviceFragment.fallbackName(getString(R.string.my_alarms))
                    }
                } catch (exception: Exception) {
                    Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                    return PhotoDeviceFragment.fallbackName(getString(R.string.my_alarms))
                }
            }

            getString(R.string.utilities).uppercase(Locale.getDefault()) -> {
                if (RenvaTroApplication.appConfig.useCustomExtrasName) {
                    return RenvaTroApplication.appConfig.extrasName
                } else {
                    return PhotoDeviceFragment.fallbackName(getString(R.string.utilities))
                }
            }

            getString(R.string.my_vehicles).uppercase(Locale.getDefault()) -> {
                fragment = "MovilesFragment"
                    try {
                        alarmFunction = AlarmFunction("FuncMisMoviles")
                        name = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                        if (name.isNotEmpty()) {
                            return name
                        } else {
                            return PhotoDeviceFragment.fallbackName(getString(R.string.my_vehicles))
                        }
                    } catch (nullPointer: NullPointerException) {
                        Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                        return PhotoDeviceFragment.fallbackName(getString(R.string.my_vehicles))
                    }

            }



            getString(R.string.groups).uppercase(Locale.getDefault()) -> {
                fragment = "GrupoFragment"
                try {
                    alarmFunction = AlarmFunction("FuncMiGrupo")
                    name = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                    if (name.isNotEmpty()) {
                        return name
                    } else {
                        // The fallback uses my_group, not the groups string the title was matched
                        // against.
                        return PhotoDeviceFragment.fallbackName(getString(R.string.my_group))
                    }
                } catch (nullPointer: NullPointerException) {
                    Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                    return PhotoDeviceFragment.fallbackName(getString(R.string.my_group))
                }

            }

            getString(R.string.accounts).uppercase(Locale.getDefault()) -> {
                fragment = "CuentasFragment"
                try {
                    alarmFunction = AlarmFunction("FuncMisCuentas")
                    name = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                    if (name.isNotEmpty()) {
                        return name
                    } else {
                        return PhotoDeviceFragment.fallbackName(getString(R.string.accounts))
                    }
                } catch (nullPointer: NullPointerException) {
                    Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                    return PhotoDeviceFragment.fallbackName(getString(R.string.accounts))
                }

            }

            getString(R.string.videos_android).uppercase(Locale.getDefault()) -> {
                fragment = "CamarasFragment"
                    try {
                        alarmFunction = AlarmFunction("FuncMisCamaras")
                        name = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                        if (name.isNotEmpty()) {
                            return name
                        } else {
                            return PhotoDeviceFragment.fallbackName(getString(R.string.videos_android))
                        }
                    } catch (nullPointer: NullPointerException) {
                        Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                        return PhotoDeviceFragment.fallbackName(getString(R.string.videos_android))
                    }

            }

            getString(R.string.my_Environment).uppercase(Locale.getDefault()) -> {
                fragment = "MiEntornoFragment"
                try {
                    alarmFunction = AlarmFunction("FuncMiEntorno")
                    val functions = RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions
                    name = functions[RenvaTroApplication.loginDataOrDefault!!.functionSettings.functions.indexOf(alarmFunction)].nombre

                    if (name.isNotEmpty()) {
                        return name
                    } else {
                        return PhotoDeviceFragment.fallbackName(getString(R.string.my_Environment))
                    }
                } catch (nullPointer: NullPointerException) {
                    Log.w(fragment, "No tiene funciones principales, no puedo setear el nombre.")
                    return PhotoDeviceFragment.fallbackName(getString(R.string.my_Environment))
                }

            }

            else -> return ""
        }
    }

    private fun onMenuHideClicked(view: View) {
        llMenuH.visibility = View.GONE
    }

    // Toggles hide mode and stores the new value
    private fun onHideModeClicked(view: View) {
        // flagTwo holds the hide mode in memory. It is flipped first, then stored, so the stored
        // value and the icon both show the new state.
        flagTwo = !flagTwo
        TrackingPreferences.setHideMode(flagTwo)
        hideView(layoutTrackingOptions)
        updateHideModeIcon()
    }

    @Suppress("SameParameterValue")
    private fun handleAction(action: String, status:Boolean) {
        when (action) {
            "ON MY WAY" -> {
                if (status) {
                    openOnMyWayMap("")
                }else{
                    dialog = OnMyWayDialog(this, null)
                    dialog?.show()
                }

            }
            "SOS" -> {
                // When status is true the alarm starts as if from a broadcast. Otherwise the
                // normal SOS request flow runs.
                if (status) {
                    startAlarmFromBroadcast(action)
                }else{
                    onSosRequested()
                }
            }
            "FIRE" -> onFireRequested()
            "ASSISTANCE" -> onAssistanceRequested()
            else -> {}
        }
    }

    private fun onTrackingOptionClicked(view: View) {
        scheduleLocationWork()
        hideView(layoutTrackingOptions)
    }



    private fun showFunctionsHidePager(){

        with(viewPager){
            hideView(this)
        }

        with(flFunciones){
            showView(this)
        }
    }

    private fun onTrackingLongClicked(view: View): Boolean {
        RenvaTroApplication.context.notifyUserActivity()
        // A trackOptHideMode of 0 means no options are offered. Hide mode is forced off and
        // location work is scheduled at once.
        if (RenvaTroApplication.appConfig.trackOptHideMode == 0) {
            hideView(llTrackOptHide)
            TrackingPreferences.setHideMode(false)
            scheduleLocationWork()
        } else {
            showView(llTrackOptHide)
            showView(layoutTrackingOptions)
        }
        // Returning true consumes the long click, so no normal click follows it.
        return true
    }

    @SuppressLint("SdCardPath")
    private fun initBluetooth() {
        bluetoothLeHelper = BluetoothLeHelper.getInstance(this)
        bluetoothLeHelper.initialize()
    }

    private fun onTrackingOptionsDismissed(view: View) {
        hideView(layoutTrackingOptions)
    }

    private fun initServices(){
        // Both flags are set before any service starts.
        flagOne = true
        flagFour = true


        RenvaTroApplication.context.setMainActivity(this)
        monitor = RelatedListFetchTask(RepositoryProvider.provide(), ExecutorProvider.provide())


        val infoSend = FileUtils.getUrlParams(true)
        val serviceHandler = "/handler/SmartPanicsAlarmHandler"
        // The handler path is joined with the query built by getUrlParams(true), giving
        // "/handler/SmartPanicsAlarmHandler" followed by the params. The id that send returns is
        // kept in pendingRequestId.
        pendingRequestId = HybridSender.getInstance().send(HybridRequest("$serviceHandler$infoSend"))
        homeState = BannerAdapter()

        RenvaTroMessagingService.refreshToken(getActivityContext())
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Reads false when the preference was never stored.
        active = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("navigation_drawer_learned", false)
        SyncUtils.initialize()
    }



    private fun checkBanners(){
        if("signatureProtegida" .lowercase().contains("wesafe")){
            if (RenvaTroApplication.appConfig.adsDisplayMode == "BANNER"){
                // Banners are loaded only when items is empty. If items already holds banners, the
                // banner pager is shown again without a reload.
                if (items.isEmpty()){
                    loadBanners()
                }else {
                    showView(vpAdsBanner)
                }
            }
        }
    }



    private fun handlePushAction() {
        try {
            if (intent.extras != null && intent.hasExtra("push_action")) {
                val pushAction = intent.getStringExtra("push_action")
                pushAction?.let {
                    val fragment = when (pushAction) {
                        "SURVEY" -> SurveyFragment()
                        "START_CHAT" -> ChatFragment()
                        "INBOX_MESSAGE" -> InboxFragment()
                        "EVENT_IM_HERE" -> EventosEstoyAquiFragment()
                        else -> return@let
                    }
                    showFragment(fragment)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    private fun isGpsEnabled(): Boolean {
        // Only the GPS provider is checked, so network location does not count as enabled.
        val locationManager = RenvaTroApplication.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun needsBatteryPermission(): Boolean {
        // Once the battery dialog is cancelled, this stays false for the life of the activity.
        return PermissionHelper.shouldRequestBatteryExemption(this) && !dialogDismissed
    }

    private fun needsAllFilesAccess(): Boolean {
        // All-files access applies only from API 30 (R). Below that this is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasAllFilesAccess(this)
    }

    private fun showBatteryDialog() {
        val activity = this
        val dialog = ConfirmDialog.create(
            this,
            null,
            resources.getString(R.string.permissions_battery),
            true,
            resources.getString(R.string.accept)
        ) {
            PermissionHelper.requestBatteryExemption(activity = activity)
        }

        // Only cancelling (back or touching outside) marks the dialog as dismissed. Accepting
        // starts the exemption request instead.
        dialog.setOnCancelListener { dialogDismissed = true }

        dialog.show()
        // The dialog is kept in currentDialog so it can be reached after it is shown.
        currentDialog = dialog
    }

    companion object {
        /**
         * Gives "@-HomeActivity".
         */
        private val LOG_TAG = "@-" + HomeActivity::class.java.simpleName
        /**
         * A weak reference lets the activity be collected even while this static field still
         * points to it.
         */
        private var instanceRef: WeakReference<HomeActivity>? = null

        @JvmStatic
        fun resetCurrent() = instanceRef?.get()?.resetActivity()
    }
}
