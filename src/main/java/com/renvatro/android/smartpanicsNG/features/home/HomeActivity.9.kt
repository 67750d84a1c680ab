package com.renvatro.android.smartpanicsNG.features.home

import app.alarm.AlarmFragment
import android.Manifest
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import base.BaseActivity
import chat.ChatFragment
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AccountRecord
import com.renvatro.android.smartpanicsNG.domain.Item
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import commands.CommandsFragment
import app.ui.binding.ActivityHomeBinding
import app.grouplist.ModuleStatusFragment
import app.http.HttpPutStringRequest
import http.HttpResponseListener
import inbox.InboxFragment
import app.log.Logger
import network.RequestMode
import notifications.NotificationCenterFragment
import pager.HomePagerAdapter
import app.net.PacketQueueManager
import app.remote.LoadListener
import survey.SurveyFragment
import app.tasks.RelatedListFetchTask
import text.TitleFormatter
import ui.ViewUtils
import app.util.DeviceUtils
import app.util.ExtraDownloadListener
import app.util.ReceiverCompat
import util.RequestUtils
import java.lang.ref.WeakReference

class HomeActivity: BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {

    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private var locationManager: LocationManager? = null
    private var llComandos: LinearLayout? = null
    private lateinit var widgetAlarmReceiver: BroadcastReceiver
    private lateinit var onMyWayReceiver: BroadcastReceiver
    private var gpsReceiver: BroadcastReceiver? = null
    private var monitor: RelatedListFetchTask? = null
    private var currentTab = 0
    private var isReady: Boolean = false
    private var defaultTitle: String? = null
    private var currentDialog: Dialog? = null
    private var sessionChecked = false
    private var photoPath: String? = null
    private var isActive: Boolean = false
    private var currentUser: AccountRecord? = null
    private var imagePath: String? = null
    private var encodedImage: String? = null
    private var requestId: Long = 0
    private var alarmManager: AlarmManager? = null
    private var alarmController: HttpPutStringRequest? = null
    private var alarmIntent: PendingIntent? = null
    private lateinit var binding: ActivityHomeBinding
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var tvTitle: TextView
    private var llContainer: LinearLayout? = null
    private var items: List<Item> = emptyList()

    /**
     * Maps a menu index to a pager icon id. Index 5 shares its id with index 0 but never moves the
     * pager. It opens CommandsFragment in the functions frame instead. Any index outside 0..5 maps
     * to -1 and does nothing.
     */
    override fun onOptionSelected(index: Int) {
        val position = when (index) {
            0 -> 2131231271
            1 -> 2131231305
            2 -> 2131231293
            3 -> 2131231247
            4 -> 2131231262
            5 -> 2131231271
            else -> -1
        }

        // Index 5 is excluded here because it is handled by the block below.
        if (position != -1 && index != 5) {
            viewPager.currentItem = pagerAdapter.getPositionForIcon(position)
        }

        if (index == 5) {
            setFragment(supportFragmentManager, CommandsFragment())
            showFunctionsLayout()
            tvTitle.text = TitleFormatter.format(getString(R.string.my_command))
        }
    }

    /**
     * The URL is host + ":" + port + "/Rest/Usuario/" + id plus a query string. For example, host
     * "h", port 8080 and id 12 give "h:8080/Rest/Usuario/12". currentUser must be non-null. The
     * image cache is cleared first so the old picture is not served again.
     */
    fun updateUserImage() {
        val port = RenvaTroApplication.getServerConfig().getPort().toString()
        val host = RenvaTroApplication.getServerConfig().getServerAddress()
        val userUrl = host + ":" + port + "/Rest/Usuario/" + currentUser!!.usuIdKey
        val fullUrl = userUrl + RequestUtils.getQueryString(true)
        RenvaTroApplication.getImageLoader().clearCache()
        currentUser!!.usucImagen = encodedImage
        val body = currentUser!!.jsonLinkImageWithUser
        val listener = object : HttpResponseListener {
            override fun onResponse(success: Boolean, response: String) {
                val messageRes: Int
                if (success) {
                    messageRes = R.string.ok_uploading_picture
                } else {
                    // On failure the shown picture is cleared.
                    ivImage.setImageBitmap(null)
                    messageRes = R.string.error_uploading_picture
                }
                Toast.makeText(this@HomeActivity, messageRes, Toast.LENGTH_SHORT).show()
            }
        }
        val request = HttpPutStringRequest(fullUrl, "application/json", body, listener, RequestMode.HYBRID)
        // Kept so onDestroy can cancel the PUT if it is still running.
        alarmController = request
        request.execute()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.i("KEY", "Disparo")
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This result is forwarded only on RESULT_OK, and only to the fragment on the current
        // pager page.
        if (requestCode == 8889745 && resultCode == RESULT_OK) {
            val currentFragment = pagerAdapter.getFragment(viewPager, viewPager.currentItem)
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        }

        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // openID must be at least 14 characters long, or substring throws
            // StringIndexOutOfBoundsException.
            val openID = DeviceUtils.getTimestamp()
            val logger = Logger()
            logger.logEvent(
                "ON MY WAY",
                openID.substring(0, 8),
                openID.substring(8, 14),
                "PICTURE TAKEN: $photoPath",
                RenvaTroApplication.getPreferences().getPrefix(),
                ""
            )
            sendPhotoToService()
        }
        if (requestCode == 1235 && resultCode == RESULT_OK) {
            loadImage()
            if (imagePath != null) {
                uploadPhoto(imagePath!!)
            }
        } else if (requestCode == 1889 && resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            val rootDir = getRealPathFromUri(data.data)
            // A failure in copy, load or upload is caught here and shown as the same error toast
            // used for a cancelled 1235 request.
            try {
                copyFileToPicture(rootDir)
                loadImage()
                if (imagePath != null) {
                    uploadPhoto(imagePath!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (requestCode == 1235) {
            Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * There are three states. An open menu is hidden. With the functions frame hidden, a
     * ModuleStatusFragment's child back stack is popped first, otherwise the app stop is logged.
     * With it shown, one entry is popped; on an empty stack the pager returns and the default
     * title is restored. super.onBackPressed is never called, so this method never finishes the
     * activity itself.
     */
    override fun onBackPressed() {
        val currentFragment = pagerAdapter.getFragment(viewPager, viewPager.currentItem)
        if (llMenuH.isShown) {
            ViewUtils.hide(llMenuH)
        } else if (!flFunciones.isShown) {
            if (currentFragment is ModuleStatusFragment) {
                val fragmentManager = currentFragment.childFragmentManager
                if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                    return
                }
            }
            logAppStop()
        } else {
            checkDeviceState()
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                showViewPager()
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                tvTitle.text = defaultTitle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated before the init calls and before setContentView, and bindViews
        // runs only after the content view is set.
        binding = ActivityHomeBinding.inflate(layoutInflater)
        initServices()
        initActivity()
        checkLocationEnabled()
        // widget receiver
        registerWidgetReceiver()
        // onMyWay receiver
        registerOnMyWayReceiver()

        restoreSelection(savedInstanceState)
        setContentView(binding.root)
        bindViews()

        // Registers a weak reference so the companion helpers can reach this instance.
        register(this)
        bindTermsButtons()
        setupTracking()
        scheduleLocationWork()
        fetchUserAccount()
        setupViewPager()
        setupClickListeners()
        handleButtonIntent()
        scheduleRepeatingAlarm()
        registerGpsReceiver()
        setupNavigation()
        finishSetup()
        checkDeviceState()
    }

    override fun onDestroy() {
        // Packets queued under requestId and any pending PUT are cancelled before the receivers
        // are released.
        PacketQueueManager.getInstance().cancelAllPackets(requestId)
        alarmController?.cancel()
        isActive = false
        // widget receiver
        unregisterReceiver(widgetAlarmReceiver)
        // onMyWay receiver
        unregisterReceiver(onMyWayReceiver)
        unregisterReceiver(notificationReceiver)
        monitor?.stop()
        alarmManager?.cancel(alarmIntent!!)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        Log.i("KEY", "$keyCode - $event")
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The first fix removes the updates, so this listener takes a single location. Without either
     * location permission it returns early and the updates stay registered.
     */
    override fun onLocationChanged(location: Location) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        locationManager!!.removeUpdates(this)
    }

    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i("PUSH_SERVICE", "onNewIntent")
        try {
            if (getIntent().extras != null) {
                if (getIntent().hasExtra("push_action")) {
                    val action = getIntent().getStringExtra("push_action")
                    if (action != null) {
                        // Unknown actions are ignored. A NullPointerException from the intent
                        // extras is only logged.
                        when (action) {
                            "SURVEY" ->
                                showFragment(SurveyFragment())
                            "START_CHAT" ->
                                showFragment(ChatFragment())
                            "INBOX_MESSAGE" ->
                                showFragment(InboxFragment())
                            "EVENT_IM_HERE" ->
                                showFragment(EventosEstoyAquiFragment())
                        }
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissed so the dialog does not stay attached once the activity leaves the foreground.
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
    }

    override fun onProviderDisabled(provider: String) {}

    override fun onProviderEnabled(provider: String) {}


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1987) {
            // An empty result means the request was interrupted. Only the first grant result is
            // checked.
            if (grantResults.isEmpty()) {
                Log.i(
                    LOG_TAG,
                    "User interaction was cancelled."
                )
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(LOG_TAG, "Permission granted, updates requested, starting location updates")
                pickImage()
            } else {
                showPermissionDeniedMessage()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        restartIfNeeded()
        setupTracking()
        updateUserInfo()
        openAlarmScreen()
        updateStatusViews()
        val time = System.currentTimeMillis() - RenvaTroApplication.getPreferences().getLastLoginTime()
        ReceiverCompat.registerReceiver(this, notificationReceiver, IntentFilter("NOTIFICATION_FILTER"), false)
        // 60 * 60 * 6 * 1000 = 21,600,000 ms, so a login is requested once six hours have passed
        // since the last one, or whenever sessionChecked was set. The flag is cleared right after,
        // so each set forces just one extra login.
        if (sessionChecked || time > 60L * 60L * 6L * 1000L) {
            requestLogin(false)
        }
        sessionChecked = false

        updateBluetoothIcon()
        refreshCurrent()
        // pendingSelection lives in the companion, so it survives across instances and is consumed
        // once by the next resume.
        if (pendingSelection) {
            pendingSelection = false
            viewPager.currentItem = pagerAdapter.getPositionForIcon(R.drawable.icon_entorno)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // currentTab is saved under this key so it can outlast a recreation.
        outState.putInt("selected_navigation_drawer_group_position", currentTab)
    }

    override fun onStart() {
        super.onStart()
        rk.c_2.c().o(this)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onStop() {
        super.onStop()
        rk.c_2.c().q(this)
    }

    interface ResultListener {
        fun onResult(success: Boolean)
    }

    companion object {
        private val LOG_TAG = "@-" + HomeActivity::class.java.simpleName
        private var pendingSelection = false

        /**
         * A weak reference keeps the companion from holding a destroyed activity alive.
         */
        fun register(activity: HomeActivity) {
            setInstanceRef(WeakReference(activity))
        }

        /**
         * This replaces the content without adding to the back stack, unlike replaceFragment. A
         * null fragment throws on the !!.
         */
        fun setFragment(fm: FragmentManager, fragment: Fragment?) {
            fm.beginTransaction().replace(R.id.flFunciones, fragment!!).commit()
        }

        /**
         * This does nothing when no live activity is registered. Otherwise it pushes the unread
         * count to that activity.
         */
        fun refreshCurrent() {
            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null) {
                NotificationCenterFragment.loadUnreadCount { count: Int ->
                    currentActivity.updateNotificationCount(count)
                }
            }
        }

        fun getLastPhotoName(): String {
            return readLastPhotoName()
        }

        fun hideBluetoothIcon() {
            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null) {
                ViewUtils.hide(currentActivity.ivBluetooth)
            }
        }

        /**
         * A null fragment is ignored. Fragments whose class is in getTabFragments hide the ads
         * banner. Adding to the back stack lets onBackPressed pop back to the previous content.
         */
        fun replaceFragment(fm: FragmentManager, fragment: Fragment?) {
            if (fragment == null) {
                return
            }

            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null && getTabFragments().contains(fragment.javaClass)) {
                ViewUtils.hide(currentActivity.getVpAdsBanner())
            }

            fm.beginTransaction()
                .replace(R.id.flFunciones, fragment)
                .addToBackStack(null)
                .commit()
        }

        fun setSessionFlag(value: Boolean) {
            setForeground(value)
        }

        fun resetActivity() {
            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null) {
                refreshSession(currentActivity)
            }
        }

        /**
         * Pending actions run before the session is refreshed.
         */
        fun restoreState() {
            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null) {
                runPendingActions(currentActivity)
                refreshSession(currentActivity)
            }
        }

        /**
         * This moves the pager to the page for this icon id, then runs pending actions. It does
         * nothing when no activity is registered.
         */
        fun showDefaultTab() {
            val currentRef = getInstanceRef()
            val currentActivity = currentRef?.get()
            if (currentActivity != null) {
                currentActivity.viewPager.currentItem = currentActivity.pagerAdapter.getPositionForIcon(2131231247)
                runPendingActions(currentActivity)
            }
        }
    }
}
