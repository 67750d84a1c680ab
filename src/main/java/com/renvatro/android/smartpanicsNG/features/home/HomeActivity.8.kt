package com.renvatro.android.smartpanicsNG.features.home

import app.ui.binding.ActivityHomeBinding
import alarms.l_2
import android.Manifest
import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import app.remote.ConfigValueLoader
import app.remote.GeofenceLoader
import app.remote.LoadListener
import app.remote.SecurityModulesLoader
import org.greenrobot.eventbus.ThreadMode
import pd.OnTheWayDialog
import rd.BaseActivity
import rk.m_2
import ue.ConfigurationChangeEvent
import ue.HomePagerAdapter
import vh.TrackingSettings
import app.util.BiometricHelper
import app.util.ExtraDownloadListener
import app.alarm.AlarmFragment
import app.alarm.AlarmItem
import zh.ViewUtils

class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener,
    AlarmFragment.OnAlarmInteractionListener, LoadListener {

    private lateinit var tvZenviVik: TextView
    private lateinit var tvComandos: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var btnCerrar: ImageView
    private lateinit var ivImage: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvTel: TextView
    private lateinit var llRowOne: LinearLayout
    private lateinit var layoutTrackingOptions: LinearLayout

    private var active = false

    private var currentTab = 0
    private var trackingDistance = 0
    private var trackingMode = 0
    private var hideMode = false
    private var controller: l_2? = null
    private var alarmIntent: PendingIntent? = null

    private var locationManager: LocationManager? = null

    private var alarmEnabled = false
    private var firstLoad = false

    private var widgetAlarmReceiver: BroadcastReceiver? = null
    private var onMyWayReceiver: BroadcastReceiver? = null
    private var updateReceiver: BroadcastReceiver? = null
    private lateinit var btnCancel: CardView
    private lateinit var btnOk: CardView
    private lateinit var btnUpdatePos: CardView
    private lateinit var btnHideMode: SwitchCompat
    private var items: List<RenvatroAdBanner> = emptyList()
    private lateinit var bottomLayout: LinearLayout
    lateinit var vpAdsBanner: ViewPager2

    private lateinit var binding: ActivityHomeBinding
    private var pagerAdapter: HomePagerAdapter? = null
    var dialog: Dialog? = null

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    companion object {
        /**
         * The "@-" prefix is part of every tag logged from this class.
         */
        private val LOG_TAG = "@-" + HomeActivity::class.java.simpleName
    }

    fun setupTracking() {
        trackingDistance = TrackingSettings.getTrackingDistance()
        trackingMode = TrackingSettings.getTrackingMode()
        hideMode = TrackingSettings.isHideMode()

        updateHideModeIcon()
        // The distance icon is only shown in tracking mode 2. Thresholds are inclusive: 500 gives
        // dot1, 800 gives dot2, 1500 gives dot2, 1501 gives dot3.
        if (trackingMode == 2) {
            val i = if (trackingDistance <= 500) {
                R.drawable.ic_smart_geotrack_dot1
            } else if (trackingDistance <= 1500) {
                R.drawable.ic_smart_geotrack_dot2
            } else {
                R.drawable.ic_smart_geotrack_dot3
            }
            ivTrackingDistance.setImageResource(i)
            ViewUtils.show(ivTracking)
            ViewUtils.show(ivTrackingDistance)
            // The long-click listener is only attached in mode 2; hiding the icon in other modes
            // does not remove one attached earlier.
            ivTracking.setOnLongClickListener { v -> onTrackingLongClick(this, v) }
        } else {
            ViewUtils.hide(ivTracking)
            ViewUtils.hide(ivTrackingDistance)
        }

        // These listeners are attached on every call, whatever the tracking mode.
        layoutTrackingOptions.setOnClickListener { v -> onTrackingOptionsClick(this, v) }

        llMenuH.setOnClickListener { v -> onHorizontalMenuClick(this, v) }

        btnHideMode.setOnClickListener { v -> onHideModeClick(this, v) }

        btnUpdatePos.setOnClickListener { v -> onUpdatePositionClick(this, v) }
    }

    private lateinit var buttonNavView: ImageView
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var titleView: TextView
    private lateinit var ivTracking: ImageView
    private lateinit var ivTrackingDistance: ImageView
    private lateinit var ivBluetooth: ImageView
    private lateinit var imgNotifCenter: ImageView
    private lateinit var llNotifCenter: LinearLayout
    private lateinit var llAdditionalMainFunction: LinearLayout
    private lateinit var llZenviVik: LinearLayout
    private lateinit var llComandos: LinearLayout
    private lateinit var llConfig: LinearLayout
    private lateinit var tvAdditionalMainFunction: TextView
    private lateinit var ivAdditionalMainFunction: ImageView
    private lateinit var rlTerms: RelativeLayout
    private lateinit var tvLicense: TextView
    private lateinit var pager: CustomSwipeViewPager

    override fun bindViews() {
        imgNotifCenter = binding.imgNotifCenter
        mSlidingTabLayout = binding.slidingTabs
        buttonNavView = binding.buttonNavView
        titleView = binding.tvTitle
        ivTracking = binding.ivTracking
        ivTrackingDistance = binding.ivTrackingDistance
        ivBluetooth = binding.ivBluetooth
        llNotifCenter = binding.llNotifCenter
        llAdditionalMainFunction = binding.llAditionalMenuItems
        llZenviVik = binding.llZenviVik
        llComandos = binding.llComandos
        llConfig = binding.llConfig
        tvAdditionalMainFunction = binding.tvAditionalMainFunction
        ivAdditionalMainFunction = binding.ivAdditionalMainFunction
        tvZenviVik = binding.tvZenviVik
        tvComandos = binding.tvComandos
        llMenuH = binding.llMenuH
        flFunciones = binding.flFunciones
        btnCerrar = binding.btnCerrar
        ivImage = binding.ivImage
        tvName = binding.tvName
        tvTel = binding.tvTel
        pager = binding.pager

        llRowOne = binding.llTrackOptHide
        layoutTrackingOptions = binding.layoutTrackingOptions
        btnUpdatePos = binding.btnUpdatePos
        btnHideMode = binding.btnHideMode

        tvLicense = binding.tvLicense
        rlTerms = binding.rlTerms

        btnCancel = binding.btnCancel
        btnOk = binding.btnOk

        bottomLayout = binding.llProgress
        vpAdsBanner = binding.vpAdsBanners
        // Marked active as soon as the views are bound.
        active = true
        // A null user name or phone is shown as an empty field.
        tvName.text = RenvaTroApplication.appConfig.userName ?: ""
        tvTel.text = RenvaTroApplication.appConfig.userPhone ?: ""

        // Only the values "0" and "1" of id_custom attach a menu click listener; any other value
        // leaves the menu button inert.
        if (getString(R.string.id_custom) == "0") {
            buttonNavView.setOnClickListener { v -> onMenuClick(this, v) }
        } else if (getString(R.string.id_custom) == "1") {
            // Custom layout: tabs hidden, menu button moved into a footer below the functions
            ViewUtils.hide(mSlidingTabLayout)
            // This local name shadows the layoutTrackingOptions field; it refers to the custom
            // footer, not the tracking options layout.
            val layoutTrackingOptions = binding.footerCustom
            ViewUtils.show(layoutTrackingOptions)
            layoutTrackingOptions.setBackgroundColor(Color.WHITE)
            buttonNavView.setPadding(25, 25, 25, 25)
            buttonNavView.setOnClickListener { v -> onMenuClick2(this, v) }

            // The functions area is anchored above the custom footer so the footer does not cover
            // it. The cast assumes flFunciones sits in a RelativeLayout.
            val params = flFunciones.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ABOVE, R.id.footer_custom)
            flFunciones.layoutParams = params
        }

        ivImage.setOnClickListener { v -> onTrackingClick(this, v) }
    }

    override fun onAlarmSent(alarmaModel: AlarmItem) {
        try {
            // Without CALL_PHONE granted the alarm's phone is not called and nothing is shown to
            // the user.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // ACTION_CALL dials immediately, with no confirmation screen, which is why the
            // permission check comes first.
            val callIntent = Intent(Intent.ACTION_CALL)
            callIntent.data = Uri.parse("tel:" + alarmaModel.phone)
            startActivity(callIntent)
        } catch (activityException: ActivityNotFoundException) {
            Log.e("Calling a Phone Number", "Call failed", activityException)
        }
    }

    override fun onAssistanceRequested() {
        if (com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.appConfig.assistanceAlarm != null) {
            if (RenvaTroApplication.appGlobalData.securityEnabled != null) {
                // Biometric confirmation is required only when securityEnabled is exactly the
                // string "true", securityMode is 1 and the device supports biometrics. Otherwise,
                // including a null securityEnabled, the alarm is sent straight away.
                if (RenvaTroApplication.appGlobalData.securityEnabled == "true" && com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.context.securityMode == 1 && SeguridadFragment.isBiometricAvailable(this)) {
                    BiometricHelper.authenticateWithBiometrics(this,
                        object : BiometricHelper.BiometricCallback {
                            override fun onSuccess() {
                                sendAlarm("ASSISTANCE")
                            }

                            // A failed or cancelled authentication sends no alarm.
                            override fun onError() {

                            }
                        })
                } else {
                    sendAlarm("ASSISTANCE")
                }
            } else {
                sendAlarm("ASSISTANCE")
            }
        } else {
            // A missing assistance alarm in the configuration is reported with the login error
            // text.
            Toast.makeText(this, this.resources.getString(R.string.login_error), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * SOS is not gated on any configured alarm, unlike assistance, fire and on-the-way; only the
     * biometric rule applies.
     */
    override fun onSosRequested() {
        if (RenvaTroApplication.appGlobalData.securityEnabled != null) {

            if (RenvaTroApplication.appGlobalData.securityEnabled == "true" && com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.context.securityMode == 1 && SeguridadFragment.isBiometricAvailable(this)) {
                BiometricHelper.authenticateWithBiometrics(this, object :
                    BiometricHelper.BiometricCallback {
                    override fun onSuccess() {
                        sendAlarm("SOS")
                    }

                    override fun onError() {

                    }
                })
            } else {
                sendAlarm("SOS")
            }
        } else {
            sendAlarm("SOS")
        }
    }

    /**
     * Each loader is given this activity as its listener, so its result comes back through
     * onStatusChanged2 with the same index. Indices other than 1 to 3 load nothing.
     */
    fun loadSection(sectionIndex: Int) {
        when (sectionIndex) {
            1 -> {
                val loader1 = SecurityModulesLoader()
                loader1.loadModules(this)
                Log.d(LOG_TAG, "Loading Modules")
            }

            2 -> {
                val loader2 = ConfigValueLoader()
                loader2.loadConfigValue(this)
                Log.d(LOG_TAG, "Loading Mails")
            }

            3 -> {
                val loader3 = GeofenceLoader()
                loader3.loadGeofences(this)
                Log.d(LOG_TAG, "Loading Geofences")
            }
        }
    }

    override fun onFireRequested() {
        // Same rule as assistance: a null fireAlarm in the configuration shows the login error
        // instead.
        if (com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.appConfig.fireAlarm != null) {
            if (RenvaTroApplication.appGlobalData.securityEnabled != null) {
                if (RenvaTroApplication.appGlobalData.securityEnabled == "true" && com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.context.securityMode == 1 && SeguridadFragment.isBiometricAvailable(this)) {
                    BiometricHelper.authenticateWithBiometrics(this, object :
                        BiometricHelper.BiometricCallback {
                        override fun onSuccess() {
                            sendAlarm("FIRE")
                        }

                        override fun onError() {

                        }
                    })
                } else {
                    sendAlarm("FIRE")
                }
            } else {
                sendAlarm("FIRE")
            }
        } else {
            Toast.makeText(this, this.resources.getString(R.string.login_error), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onOnTheWayRequested() {
        if (com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.appConfig.onTheWayAlarm != null) {
            if (RenvaTroApplication.appGlobalData.securityEnabled != null) {
                if (RenvaTroApplication.appGlobalData.securityEnabled == "true" && com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.context.securityMode == 1 && SeguridadFragment.isBiometricAvailable(this)) {
                    BiometricHelper.authenticateWithBiometrics(this, object :
                        BiometricHelper.BiometricCallback {
                        override fun onSuccess() {
                            // The dialog is kept in the public field so other code can reach the
                            // one currently shown; each request replaces the reference.
                            dialog = OnTheWayDialog(this@HomeActivity, null)
                            dialog?.show()
                        }

                        override fun onError() {

                        }
                    })
                } else {
                    dialog = OnTheWayDialog(this@HomeActivity, null)
                    dialog?.show()
                }
            } else {
                dialog = OnTheWayDialog(this@HomeActivity, null)
                dialog?.show()
            }
        } else {
            Toast.makeText(this, this.resources.getString(R.string.login_error), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onAlarmCancelled(alarmaModel: AlarmItem) {
        val alarmCancelIntent =
            Intent(this@HomeActivity, AlertaComposeActivity::class.java).apply {
                putExtra("EXTRA_NAME", alarmaModel.name)
                putExtra("EXTRA_ICON", alarmaModel.icon)
                putExtra("EXTRA_TYPE_ICON", 200)
                putExtra("EXTRA_ALERT_CODE", alarmaModel.alertCode)
                putExtra("EXTRA_COLOR", alarmaModel.color)
                putExtra("EXTRA_TITLE", this@HomeActivity.title)
                putExtra("EXTRA_ICON_RESOURCE", alarmaModel.iconResource)
            }
        startActivity(alarmCancelIntent)
    }

    override fun onAlarmsUpdated() {
        reloadAlarms()
    }

    @m_2(threadMode = ThreadMode.MAIN)
    fun onCheckConfigurationChangeEvent(event: ConfigurationChangeEvent?) {

    }

    /**
     * Status codes match the loadSection indices: 1 is modules, 2 is the config values (tracked as
     * mailsLoaded), 3 is geofences. Unknown codes set no flag but still advance to the next page.
     */
    override fun onStatusChanged2(status: Int) {
        when (status) {
            3 -> RenvaTroApplication.appGlobalData.geofencesLoaded = true
            2 -> RenvaTroApplication.appGlobalData.mailsLoaded = true
            1 -> RenvaTroApplication.appGlobalData.modulesLoaded = true
        }
        // Runs after every status report, so it sees the flag just set above.
        showNextPage()
    }

    fun handleAlarmIntent(intent: Intent) {
        // Extras are read only when present; without "alarm_to_send" the intent is ignored.
        if (intent.extras != null) {
            val extras = intent.extras!!
            val alarmToSend = extras.getString("alarm_to_send")
            if (alarmToSend != null) {
                // Only one alarm runs at a time: a request is dropped while alarmInProgress is
                // set, except "ON MY WAY", which always goes through. The flag is raised before
                // startAlarm so a second intent arriving meanwhile is rejected.
                if (((!RenvaTroApplication.context.alarmInProgress) || alarmToSend == "ON MY WAY")) {
                    RenvaTroApplication.context.alarmInProgress = true
                    // A missing "no_countdown" extra means the countdown is shown.
                    val noCountdown = if (intent.extras!!.containsKey("no_countdown")) {
                        intent.extras!!.getBoolean("no_countdown")
                    } else {
                        false
                    }
                    startAlarm(alarmToSend, noCountdown)
                }
            }
        }
    }

}
