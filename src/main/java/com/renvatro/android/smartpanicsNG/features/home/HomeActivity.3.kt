package com.renvatro.android.smartpanicsNG.features.home

import adapters.HomePagerAdapter
import app.alarm.AlarmFragment
import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationListener
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver
import alarms.CancelDelayedAlarmDialog
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.remote.ConfigValueLoader
import app.remote.GeofenceLoader
import app.remote.LoadListener
import app.remote.SecurityModulesLoader
import location.Destination
import app.log.Logger
import members.EditMemberFragment
import model.AlarmSettings
import app.net.EventPacket
import app.net.FilePacket
import app.net.HybridSender
import app.net.PacketQueueManager
import app.net.UploadSender
import packets.PacketCallback
import prefs.PreferenceUtils
import app.util.AppConstants
import app.util.BiometricHelper
import app.util.DeviceUtils
import app.util.ExtraDownloadListener
import utils.FileChecker
import app.util.FileUtils
import app.util.ImageResizer
import app.util.PermissionHelper
import app.util.ReceiverCompat
import views.ViewUtils

class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {
    private lateinit var widgetAlarmReceiver: BroadcastReceiver
    private lateinit var onMyWayReceiver: BroadcastReceiver
    private lateinit var stateGPS: BroadcastReceiver
    private var onMyWayController: CancelDelayedAlarmDialog? = null
    private var hasPendingUpdate = false

    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    private var defaultTitle: String? = null
    private var currentDialog: Dialog? = null

    // File
    private var cacheFile: File? = null
    private var photoPath: String? = null
    private var simplePhotoPath: String? = null

    // View pager
    private var selectedTab = 0
    private var pendingRequestId: Long = 0
    private var requestId: Long = 0

    // Views
    private lateinit var ivImage: ImageView

    // View pager
    private lateinit var mSlidingTabLayout: TabLayout
    private var pagerAdapter: HomePagerAdapter? = null

    // TextView
    private lateinit var tvTitle: TextView

    // LinearLayout
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private var tvMenuLabelThree: TextView? = null
    private var tvComandos: TextView? = null
    private var llComandos: LinearLayout? = null
    private lateinit var llProgress: LinearLayout

    //Location
    private var layoutTrackingOptions: LinearLayout? = null

    private var items: List<RenvatroAdBanner> = emptyList()

    private fun uploadPhoto(file: String) {
        val appConfig = RenvaTroApplication.getAppConfig()
        val token: String? = appConfig.getToken()
        val sender = UploadSender("/rest/upload/new?search=renvatroMiscFile", token)
        // Each upload creates a new queue and overwrites requestId, so only the latest upload's
        // queue id is kept.
        requestId = PacketQueueManager.getInstance().createQueue(sender)
        val packet = FilePacket(object : PacketCallback {
            override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                RenvaTroApplication.getContext().smsQueue.send(smsMessages, smsNumber, true)
            }

            override fun onSuccess(packetId: String, done: Long, response: String) {
                uploadPicture()
            }

            override fun onError(packetId: String, done: Long) {
                // Clears the preview so a picture that failed to upload is not left on screen.
                ivImage.setImageBitmap(null)
                Toast.makeText(this@HomeActivity, R.string.error_uploading_picture, Toast.LENGTH_SHORT)
                    .show()
            }
        },
            file,
            "image/jpeg"
        )
        Log.d("Photo", file)
        // The packet is prepared before it is enqueued, so it is complete when the queue picks it
        // up.
        packet.prepare()
        PacketQueueManager.getInstance().enqueue(packet, requestId)
    }

    private fun checkDeviceState() {
        val permissionState: Int = PermissionHelper.getPermissionState(this)
        // Only one prompt is shown per call, in this priority order. When none is needed, any
        // dialog still open is dismissed.
        if (permissionState != 0) {
            showNotificationPermissionDialog()
        } else if (needsPermissionsDialog()) {
            showPermissionsDialog()
        } else if (needsLocationDialog()) {
            showLocationDialog()
        } else {
            currentDialog?.dismiss()
        }
    }

    private fun validateLogin(settings: AlarmSettings) {
        val appConfig = RenvaTroApplication.getAppConfig()
        val companySequence: String? = appConfig.getServerAddress()?.trim()
        // Throws StringIndexOutOfBoundsException when the trimmed address is shorter than six
        // characters. A null address gives null here, which only fails later at checkNotNull,
        // after the missing-account branch has had its chance to return.
        val startComma: String? = companySequence?.substring(companySequence.length - 6)
        val companySequenceValue = RenvaTroApplication.getAppConfig().getServerPort()
        val activeAlarm = settings.getAccount()
        if (activeAlarm == null) {
            val logger = Logger()
            logger.log(getResources().getString(R.string.no_account))
            Toast.makeText(this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show()
            hideProgress()
            // Data is cleared before the dialog appears, so the session is already gone whatever
            // the user does next.
            RenvaTroApplication.getContext().clearApplicationData()
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.nak_message)
            // The dialog cannot be cancelled or dismissed by touching outside it, so the only way
            // out is the button that sends the NAK broadcast.
            builder.setCancelable(false)
                .setPositiveButton(R.string.accept) { dialog, id -> sendBroadcast(Intent("com.smartpanics.android.protegida.NAK_BROADCAST")) }
            // show() can throw if the activity window is no longer valid. The failure is only
            // logged and the method still returns.
            try {
                val alertDialog: AlertDialog = builder.create()
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Reached only when an account exists, so a null server address with a valid account fails
        // here with IllegalStateException rather than showing the login error.
        checkNotNull(startComma)
        // The last six characters of the address must not contain ':' and the address must not contain "null"
        if (startComma.contains(":") || companySequence!!.contains("null")) {
            Toast.makeText(this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show()
        } else {
            RenvaTroApplication.getContext().saveSettings(settings, false)
            RenvaTroApplication.getContext().attachActivity(this)
            RenvaTroApplication.getContext().startServices()
            val agreement = settings.getTerms().getAgreement()
            val logger = Logger()
            logger.configure(RenvaTroApplication.getAppConfig().getLogSettings())
            ConfigValueLoader().load(null)
            SecurityModulesLoader().load(null)
            GeofenceLoader().load(null)
            restartIfNeeded()
            checkLicense(agreement)
            val preference = Destination(companySequence, companySequenceValue)
            // Throws if the last stored destination has no address. The port is converted to a
            // string so both destinations are built from the same kinds of values before being
            // compared.
            val finalCompanySequence: String = RenvaTroApplication.getLastDestination().getAddress()!!
            val finalCompanySequenceValue: String = RenvaTroApplication.getLastDestination().getPort().toString()
            val appGlobalPreference =
                Destination(finalCompanySequence, finalCompanySequenceValue)
            applyIfChanged(preference, appGlobalPreference)
        }
    }

    private fun showSettings() {
        val fragmentManager = supportFragmentManager
        // Empties the whole back stack, so settings always opens from a clean stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Biometrics are required only when the flag is the string "true", the security mode is 1
        // and SeguridadFragment says so. In every other case settings opens directly.
        if (RenvaTroApplication.getSecuritySettings().getBiometricEnabled() != null && RenvaTroApplication.getSecuritySettings().getBiometricEnabled() == "true" && RenvaTroApplication.getContext().getSecurityMode() == 1 && SeguridadFragment.isSecurityRequired(this)) {
            BiometricHelper.authenticateWithBiometrics(this, object : BiometricHelper.BiometricCallback {
                override fun onSuccess() {
                    showFragment(supportFragmentManager, SettingsFragment())
                    resetTitleBar()
                    tvTitle.setText(
                        EditMemberFragment.formatTitle(
                            getString(
                                R.string.settings
                            )
                        )
                    )
                    mSlidingTabLayout.w(0)
                }

                // A failed or cancelled authentication leaves settings closed.
                override fun onError() {

                }
            })
        } else {
            showFragment(supportFragmentManager, SettingsFragment())
            resetTitleBar()
            tvTitle.setText(
                EditMemberFragment.formatTitle(
                    getString(
                        R.string.settings
                    )
                )
            )
            mSlidingTabLayout.w(0)
        }
    }

    private fun pickImage() {
        // From API 33, READ_EXTERNAL_STORAGE no longer controls media access, so the picker is
        // started without checking it.
        if (Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // The picked image comes back with request code 1889, and the permission result with
            // 1987. Result handlers must use the same values.
            startActivityForResult(pickPhoto, 1889)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                1987
            )
        }
    }


    /**
     * Starts location tracking with the new destination unless it matches the last one.
     *
     * @param newPreference The new destination configuration.
     * @param lastPreference The previously stored destination configuration.
     */
    private fun applyIfChanged(newPreference: Destination, lastPreference: Destination) {
        // Equality is decided by the string forms alone, so two destinations count as the same
        // whenever their toString output matches, whatever else differs.
        if (newPreference.toString() == lastPreference.toString()) {
            return
        }
        startLocationTracking(newPreference)
    }

    private fun registerGpsReceiver() {
        val hybridSender = HybridSender("/handler/SmartPanicsAlarmHandler${FileUtils.getQuerySuffix(true)}")
        val queueManager = PacketQueueManager.getInstance()
        // A new send queue is created each time the receiver is registered, and its id is handed
        // to the receiver.
        val queueId = queueManager.createQueue(hybridSender)
        stateGPS = LocationProviderIntentReceiver.newInstance(queueId)

        ReceiverCompat.registerReceiver(
            this,
            stateGPS,
            IntentFilter("android.location.PROVIDERS_CHANGED"),
            true
        )
    }

    private fun showUnavailableDialog() {
        val message = getString(R.string.text_app_not_available)
        // "not_set" marks a message that was not configured, and then no dialog is shown.
        if (!message.contentEquals("not_set")) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setCancelable(false)
                .setPositiveButton(
                    resources.getString(R.string.accept)
                ) { dialogInterface, which ->
                    dialogInterface.dismiss()
                }.create().show()
        }
    }

    /**
     * Registers the broadcast receiver that listens for "On My Way" alarm events.
     *
     * This receiver listens for two types of broadcasts:
     * 1. The alarm broadcast: updates the timer text and tracking destination, or dismisses the timer.
     * 2. The image broadcast: forwards the intent to the active "On My Way" dialog.
     *
     * Any open dialog is dismissed when an alarm update arrives.
     */
    private fun registerOnMyWayReceiver() {
        onMyWayReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (intent.getAction() == "com.smartpanics.android.protegida.ON_MY_WAY_ALARM_BROADCAST") {
                        if (getDialog() != null) {
                            try {
                                getDialog()!!.dismiss()
                                setDialog(null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // With no controller yet, the settings dialog is opened first. If it still
                        // leaves the controller null, the safe calls below do nothing.
                        if (onMyWayController == null) {
                            showSettingsDialog()
                        }
                        val timerText = intent.getStringExtra("ON_MY_WAY_ALARM_TIME")
                        val trackingDestination: Boolean =
                            intent.getBooleanExtra("ON_MY_WAY_TRACKING_DESTINATION", false)
                        // Only an empty string dismisses the timer. A missing extra yields null,
                        // which falls into the else branch and is passed on as the timer text.
                        if (timerText == "") {
                            Log.d(lastPhotoName, "dismissing timer: ")
                            RenvaTroApplication.getContext().setScanning(false)
                            onMyWayController?.dismiss()
                            onMyWayController = null
                        } else {
                            onMyWayController?.setTimerText(timerText)
                            onMyWayController?.setPendingImage(trackingDestination)
                        }
                    } else if (intent.getAction() == "ON_MY_WAY_IMAGE_BROADCAST") {
                        onMyWayController?.handleImageUpdate(intent)
                    }
                } catch (e: Exception) {
                    // Any failure while handling a broadcast is logged and dropped, so one bad
                    // intent does not crash the activity.
                    e.printStackTrace()
                }
            }
        }

        val filter = IntentFilter()
        filter.addAction("com.smartpanics.android.protegida.ON_MY_WAY_ALARM_BROADCAST")
        filter.addAction("ON_MY_WAY_IMAGE_BROADCAST")
        ReceiverCompat.registerReceiver(this, onMyWayReceiver, filter, false)
    }

    private fun registerWidgetReceiver() {
        widgetAlarmReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handleAlarmIntent(intent)
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.smartpanics.android.protegida.WIDGET_ALARM_BROADCAST")
        ReceiverCompat.registerReceiver(this, widgetAlarmReceiver, filter, true)
    }

    private fun createPhotoFile() {
        val externalPath = applicationContext.getExternalFilesDir(null)
            .toString() + "/SmartPanics/"
        val externalDir = File(externalPath)
        if (!externalDir.exists()) {
            externalDir.mkdir()
        }
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        val fileName = DeviceUtils.getDeviceId(this) + "_"
        // The name has the form "<deviceId>_<timestamp>.jpg". simplePhotoPath keeps only the
        // timestamp part.
        cacheFile = File(externalDir, "$fileName$timeStamp.jpg")
        photoPath = cacheFile!!.absolutePath
        simplePhotoPath = timeStamp
    }

    /**
     * Clears the application data and preferences, then broadcasts the NAK action
     * so that other components can react to the revoked registration.
     */
    private fun cancelSession() {
        RenvaTroApplication.getContext().clearApplicationData()
        // Preferences are cleared after the application data and before the broadcast, so
        // receivers of NAK see the cleared state.
        PreferenceUtils.clear()
        sendBroadcast(Intent("com.smartpanics.android.protegida.NAK_BROADCAST"))
    }

    private fun sendTermsDeclined() {
        val packetId = RenvaTroApplication.getContext().saveAndGetPacketId()
        ViewUtils.show(llProgress)
        val packet = EventPacket(
            object : PacketCallback {
                override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getContext().smsQueue.send(smsMessages, smsNumber, true)
                }

                override fun onSuccess(packetId: String, done: Long, response: String) {
                    ViewUtils.hide(llProgress)
                    // Success and error both continue to onTermsDeclinedSent, so declining the
                    // terms goes ahead whether or not the event is delivered.
                    onTermsDeclinedSent()
                }

                override fun onError(packetId: String, done: Long) {
                    ViewUtils.hide(llProgress)
                    onTermsDeclinedSent()
                }
            },
            Date().time,
            "TERMS DECLINED",
            packetId,
            0,
            "CLNA",
            DeviceUtils.getDeviceId(this),
            "0",
            "0",
            "0",
            "NULL",
            Math.round(DeviceUtils.getBatteryLevel(this)),
            0,
            "",
            "",
            "",
            "",
            "",
            ", sV"
        )
        // Enqueued on the queue held in pendingRequestId, not the upload queue in requestId.
        PacketQueueManager.getInstance().enqueue(packet, pendingRequestId)
    }

    private fun onMenuClick(view: View?) {
        ViewUtils.show(llMenuH)
        // The title is saved only while the functions panel is hidden, so opening the menu again
        // over the panel does not overwrite the saved title.
        if (!flFunciones.isShown()) {
            defaultTitle = tvTitle.text.toString()
        }
    }

    /**
     * Resizes the taken photo and broadcasts it to the "On My Way" service.
     * If the resulting file is not valid, the error is logged and shown instead.
     */
    private fun sendPhotoToService() {
        val resizer = ImageResizer(photoPath)
        resizer.resize(AppConstants.MAX_IMAGE_SIZE, AppConstants.MAX_IMAGE_SIZE)
        // The resize runs before this check, so a failed resize is caught here and the broadcast
        // is never sent.
        if (!FileChecker.isValidFile(cacheFile)) {
            val dateTime = DeviceUtils.getDateTime()
            val logger = Logger()
            logger.logEvent(
                "ON MY WAY",
                dateTime.substring(0, 8),
                dateTime.substring(8, 14),
                "ERROR PROCESSING PICTURE: $photoPath",
                RenvaTroApplication.getContext().getAccountNumber(),
                ""
            )
            Toast.makeText(
                this,
                getResources().getString(R.string.sending_image_error),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val image = Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService")
        image.putExtra("EVENT", "SEND_IMAGE")
        // The full path and the bare timestamp are sent as separate extras.
        image.putExtra("PHOTO_PATH", photoPath)
        image.putExtra("SIMPLE_PHOTO_PATH", simplePhotoPath)
        sendBroadcast(image)
    }

    companion object {
        /**
         * A weak reference, so this static field does not keep a finished activity in memory.
         */
        private var instanceRef: WeakReference<HomeActivity>? = null
        /**
         * Static, so the value lasts across activity recreation for as long as the process lives.
         */
        private var cameraPending = false
    }
}
