package com.renvatro.android.smartpanicsNG.features.home

import app.alarm.AlarmFragment
import app.alarm.AlarmItem
import alarms.CancelAlarmDialog
import alarms.CancelDelayedAlarmDialog
import alarms.CancelListener
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.location.LocationListener
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import banner.BannerAdapter
import base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AccountRecord
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import app.loader.ProfilePostLoader
import app.log.Logger
import login.LoginRequest
import mainthread.MainThreadScheduler
import observer.BannerSubscriber
import app.remote.ConfigValueLoader
import app.remote.GeofenceLoader
import app.remote.LoadListener
import app.remote.SecurityModulesLoader
import scheduler.IoScheduler
import settings.AlarmSettings
import text.StringFormatter
import ui.ViewUtils
import app.util.DeviceUtils
import app.util.ExtraDownloadListener
import app.util.PermissionHelper
import app.webview.WebViewFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

/**
 * Home screen that raises alarms, handles login results, opens alarm detail pages and starts
 * camera capture; it also receives location updates and load callbacks.
 */
class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {

    private var currentTitle: String? = null

    private var alarmReceiver: BroadcastReceiver? = null

    private var onMyWayController: CancelDelayedAlarmDialog? = null

    private lateinit var mSlidingTabLayout: TabLayout

    private lateinit var tvTitle: TextView

    private lateinit var llMenuH: LinearLayout
    private lateinit var ivTracking: ImageView
    private lateinit var bottomLayout: LinearLayout

    private lateinit var llComandos: LinearLayout

    private var currentUser: AccountRecord? = null

    private var isKeyGuardSet: Boolean = false

    private var alarmEnabled: Boolean = false

    private var selectedTab = 0

    private var cacheFile: File? = null
    private var homeState: BannerAdapter? = null

    private var items: List<RenvatroAdBanner> = emptyList()

    private var active: Boolean = false

    /**
     * Set to true when the permission dialog is declined or dismissed.
     */
    private var dialogDismissed: Boolean = false

    private var loginInProgress: Boolean = false

    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: NullPointerException) {
                    // Error occurred while creating the File
                    ex.printStackTrace()
                    null
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // FileProvider only builds the URI if this authority and the file's folder
                    // match a provider declared in the manifest; otherwise it throws
                    // IllegalArgumentException.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this,"com.smartpanics.android.protegida.provider",photoFile))
                    // Request code 1235 here and 1888 in takePicture let the camera results be
                    // told apart.
                    startActivityForResult(takePictureIntent, 1235)
                }else{
                    // The toast is shown only when a camera activity exists but no file could be
                    // made; with no camera activity nothing happens.
                    Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show()
                }
            }

    }

    // Accepting the permission dialog asks again; declining it only marks it as dismissed
    private fun onPermissionDialogResult(activity: HomeActivity, result: Any?) {
        // A non-null result that is not a Boolean throws ClassCastException here.
        if (result != null && result as Boolean) {
            PermissionHelper.requestPermissions(activity)
        } else {
            activity.dialogDismissed = true
        }
    }

    private fun onPermissionDialogDismissed(activity: HomeActivity, dialog: DialogInterface) {
        activity.dialogDismissed = true
    }

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    fun restartIfNeeded() {
        // Throws if homeState was never set; the activity restarts with its own intent only when
        // banners are present.
        if (homeState!!.hasBanners()) {
            val intent = intent
            finish()
            startActivity(intent)
        }
    }

    fun openOnMyWayMap(value: Any?) {
        val mapAlarmsIntent = Intent(this, MapAlarmsActivity::class.java)
        mapAlarmsIntent.putExtra("code", RenvaTroApplication.getAlarmCancelCode("ON MY WAY"))
        mapAlarmsIntent.putExtra("cancelCode", RenvaTroApplication.getSosCode("ON MY WAY"))
        mapAlarmsIntent.putExtra("alarm", "ON MY WAY")
        startActivity(mapAlarmsIntent)
    }

    fun sendAlarm(alarm: String) {
        // Every cancel dialog reports its outcome to onAlarmCodeSelected.
        val cancelListener : CancelListener = CancelListener { result -> onAlarmCodeSelected(this@HomeActivity, result) }
        // Any alarm other than SOS or FIRE uses the assistance code.
        if (alarm == "SOS") {
            if (alarmEnabled) {
                val cad = CancelAlarmDialog(this, alarm, RenvaTroApplication.getAppConfig().sosAlarmCode,cancelListener)
                // The dialog can only be closed through its own controls, so the listener always
                // receives an outcome.
                cad.setCanceledOnTouchOutside(false)
                cad.setCancelable(false)
                cad.show()
                return
            }
        } else if (alarm == "FIRE") {
            if (alarmEnabled) {
                val cad = CancelAlarmDialog(this, alarm, RenvaTroApplication.getAppConfig().fireAlarmCode,cancelListener)
                cad.setCanceledOnTouchOutside(false)
                cad.setCancelable(false)
                cad.show()
                return
            }
        } else {
            if (alarmEnabled) {
                val cad = CancelAlarmDialog(this, alarm, RenvaTroApplication.getAppConfig().assistanceAlarmCode,cancelListener)
                cad.setCanceledOnTouchOutside(false)
                cad.setCancelable(false)
                cad.show()
                return
            }
        }
        // Reached only when alarms are disabled, or for a type with no dialog shown; the alarm
        // then starts with no cancel step.
        startAlarmFromBroadcast(alarm)

    }


    protected fun requestLogin(forceLogin : Boolean) {
        // With no server URL, no login request is made and no callback runs.
        if (RenvaTroApplication.getAppServerData().serverUrl == null) {
            return
        }
        val subscriber: BannerSubscriber<AlarmSettings> = object: BannerSubscriber<AlarmSettings>() {
            override fun onComplete() {}
            override fun onError(e: Throwable) {
                if (progressDialog != null) progressDialog!!.hide()
                // If reading the message throws, the literal text "null" is logged instead.
                var msg: String? = ""
                try {
                    msg = e.message
                } catch (ee: Exception) {
                    ee.printStackTrace()
                    msg = "null"
                }
                Logger().info("Unable to connect to the server, contact your provider. $msg")
                Toast.makeText(this@HomeActivity, this@HomeActivity.resources.getString(R.string.login_error), Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(loginResponse: AlarmSettings) {
                if (progressDialog != null) progressDialog!!.hide()
                // A response with no account resets the login state and clears app data before the
                // user accepts the NAK dialog, which then sends the NAK broadcast.
                if (loginResponse.account == null) {
                    Logger().info(resources.getString(R.string.no_account))
                    Toast.makeText(this@HomeActivity, this@HomeActivity.resources.getString(R.string.no_account), Toast.LENGTH_LONG).show()
                    resetLoginState()
                    RenvaTroApplication.getContext().clearApplicationData()
                    val builder = AlertDialog.Builder(this@HomeActivity)
                    builder.setMessage(R.string.nak_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.accept) { dialog, id -> this@HomeActivity.sendBroadcast(Intent("com.smartpanics.android.protegida.NAK_BROADCAST")) }
                    // If the dialog cannot be shown, the error is only printed and the flow
                    // continues to onLoginResponse.
                    try {
                        val alert = builder.create()
                        alert.setCanceledOnTouchOutside(false)
                        alert.show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    // The response is stored before alarm requests, session refresh, loaders and
                    // services run, since they come after it.
                    RenvaTroApplication.getContext().setLoginResponse(loginResponse, false)
                    RenvaTroApplication.getContext().sendAlarmRequests(this@HomeActivity)
                    RenvaTroApplication.getContext().refreshSession()
                    val agreementText = loginResponse.agreement.text
                    Logger().debug(RenvaTroApplication.getAppConfig().deviceInfo)
                    loadSection(tabIds[0])
                    ConfigValueLoader().loadConfigValue(null)
                    SecurityModulesLoader().loadModules(null)
                    GeofenceLoader().loadGeofences(null)

                    RenvaTroApplication.getContext().startServices()

                    // This may finish and relaunch the activity, but showAgreement still runs on
                    // this instance afterwards.
                    restartIfNeeded()
                    showAgreement(agreementText)
                }
                // Runs for both the no-account and the success path.
                onLoginResponse(loginResponse)
            }
        }
        // Work runs on the IO scheduler and results arrive on the main thread, so the subscriber
        // can touch views and show toasts.
        val loader = ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get())
        loader.setPayload(LoginRequest(RenvaTroApplication.getAppServerData().username, RenvaTroApplication.getAppServerData().password))
        loader.execute(subscriber)
    }

    fun showProgressDialog() {
        // Scanning is switched on before the delayed-alarm dialog appears; the dialog's result
        // goes to onAlertConfirmed.
        RenvaTroApplication.getContext().setScanning(true)

        val cancelOnMyWayListener : CancelListener = CancelListener { result -> onAlertConfirmed(this@HomeActivity,result) }
        onMyWayController = CancelDelayedAlarmDialog(this, cancelOnMyWayListener)
        onMyWayController!!.setCanceledOnTouchOutside(false)
        onMyWayController!!.setCancelable(false)

        onMyWayController!!.show()
    }

    override fun onAlarmNotified(alarmaModel: AlarmItem, alarm: String) {
        val f: Fragment = WebViewFragment()
        val b = Bundle()
        b.putString("from_activity", "act_my_alarms")
        b.putString("EXTRA_URL", alarmaModel.url)
        f.arguments = b

        // Clearing the whole back stack inclusively leaves the web view as the only fragment.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showFragment(supportFragmentManager, f)
        resetTabs()
        mSlidingTabLayout.w(0)
        ViewUtils.hide(llMenuH)
        // The old title is saved before it is replaced. An unknown alarm returns without changing
        // the title, but the fragment swap and menu hiding have already happened.
        currentTitle = tvTitle.text.toString()
        tvTitle.text =
            when(alarm) {
                "SOS" ->
                    if(RenvaTroApplication.getAppConfig().sosTitle.isNotEmpty())RenvaTroApplication.getAppConfig().sosTitle
                    else StringFormatter.capitalize(getString(R.string.panic))
                "FIRE" ->
                    if(RenvaTroApplication.getAppConfig().fireTitle.isNotEmpty())RenvaTroApplication.getAppConfig().fireTitle
                    else StringFormatter.capitalize(getString(R.string.fire))
                "ASSISTANCE" ->
                    if(RenvaTroApplication.getAppConfig().assistanceTitle.isNotEmpty())RenvaTroApplication.getAppConfig().assistanceTitle
                    else StringFormatter.capitalize(getString(R.string.assistance))
                else -> return
            }
    }

    @Throws(IOException::class)
    fun copyFileToPicture(photoPath: String){
        val fileInputStream: FileInputStream
        val fileOutputStream: FileOutputStream
        fileInputStream = FileInputStream(File(photoPath))
        fileOutputStream = FileOutputStream(createImageFile())
        val inChannel: FileChannel = fileInputStream.channel
        val outChannel: FileChannel = fileOutputStream.channel
        // Copies the whole source, from offset 0 to its size, into a new image file. An exception
        // here skips both close calls.
        inChannel.transferTo(0, inChannel.size(), outChannel)
        fileInputStream.close()
        fileOutputStream.close()
    }

    fun takePicture() {
        val timestamp = DeviceUtils.getTimestamp()
        // The timestamp must have at least 14 characters. For example, 20 characters split into
        // the first 8 and the next 6, and anything shorter throws StringIndexOutOfBoundsException.
        Logger().event(
            "ON MY WAY",
            timestamp.substring(0, 8),
            timestamp.substring(8, 14),
            "CLICK TAKE PICTURE",
            RenvaTroApplication.getContext().prefix,
            ""
        )
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val resInfoList: List<ResolveInfo> =
            this.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // Without a matching camera activity, nothing is shown to the user.
        if (resInfoList.size > 0) {
            // createPhotoFile is expected to set cacheFile; if it is still null, the !! below
            // throws.
            createPhotoFile()
            val photoFile = cacheFile
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    this,
                    "com.smartpanics.android.protegida.provider", photoFile!!
                )
            )
            startActivityForResult(takePictureIntent, 1888)
        }
    }

    override fun onFailure() {
        // A failed load moves on to the next page rather than stopping.
        showNextPage()
    }

}
