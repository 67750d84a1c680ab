/*
 * Runs the screen shown while an alarm is active: it shows the latest broadcast position on a map,
 * reports whether the alarm went out, and lets the user attach a photo, gallery image, voice clip,
 * video or text, or cancel the alarm. onCreate sets up two packet queues: an alarm queue for event
 * packets and an upload queue for files. Each attachment is uploaded as a FilePacket first. Only
 * when that upload's response parses as a JSON array is an EventPacket naming the file sent on the
 * alarm queue. The canRecord flag and resetSendButtons keep only one upload in progress at a time.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.PowerManager
import android.os.Vibrator
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.chat.ChatActivity
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import contacts.SmsContacts
import alarms.ConfirmDialog
import app.network.CacheDownloader
import http.HttpClientProvider
import app.location.BitmapUtils
import app.location.ImageUrlBuilder
import kotlinx.coroutines.launch
import app.log.Logger
import app.location.GeoUtils
import markers.MarkerIconFactory
import org.json.JSONArray
import org.json.JSONException
import app.packet.PacketCallback
import app.net.EventPacket
import app.net.FilePacket
import app.net.HybridSender
import app.net.PacketQueueManager
import app.net.UploadSender
import app.util.AppConstants
import app.util.BiometricHelper
import app.util.CircleTransform
import app.util.DeviceUtils
import utils.ImageFileChecker
import app.util.ImageResizer
import app.util.ReceiverCompat
import app.util.ReverseGeocoder
import app.util.FileUtils
import video.VideoRecordFragment
import app.util.ViewUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * Acts as the update listener registered with appManager in onCreate, as the listener for the
 * press-and-hold video fragment, and as the map callback for the SupportMapFragment found in
 * setupViews.
 */
class MapAlarmsActivity : BaseActivity(), RenvaTroApplication.UpdateListener,
    VideoRecordFragment.VideoRecordListener, OnMapReadyCallback {

    companion object {
        private val TAG: String = MapAlarmsActivity::class.java.simpleName

        /**
         * onActivityResult treats this request code as a finished video capture.
         */
        private const val ACTION_TAKE_VIDEO_CODE = 1891
        private const val REQUEST_SEND_SMS = 9001

        /**
         * Runs stopVoiceRecording on the looper of the thread that built it, which is the main
         * thread in setupViews, because the message is sent from a Timer thread. The WeakReference
         * means a message that arrives after the activity has been collected does nothing.
         */
        class StopRecordingHandler(activity: MapAlarmsActivity) : Handler() {
            private val ref: WeakReference<MapAlarmsActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                val act: MapAlarmsActivity? = ref.get()
                act?.stopVoiceRecording()
            }
        }

        /**
         * Receives one message per second from recordingTimer. Each message adds a second to
         * recordingDuration and redraws the label, so the count advances only while messages keep
         * arriving on this handler's looper.
         */
        class RecordTimerHandler(activity: MapAlarmsActivity) : Handler() {
            private val ref: WeakReference<MapAlarmsActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                val act: MapAlarmsActivity? = ref.get()
                if (act != null) {
                    act.recordingDuration = act.recordingDuration + 1L
                    act.updateRecordingTime()
                }
            }
        }
    }

    /**
     * The only marker on the map: addMarker clears the map before it adds a new one.
     */
    private var mMarker: Marker? = null
    private var imageUrl: String? = null
    private var picasso: Picasso? = null
    private var markerTitle: String = ""
    /**
     * Every EventPacket of this alarm carries this id. A new alarm takes it from
     * appManager().nextPacketId(). A recreated screen restores it from the saved state, so the id
     * stays the same across rotation.
     */
    private var packetId: Int = 0
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    private var latitude: String = "0"
    private var longitude: String = "0"
    private var accuracy: String = "0"
    private var positionMethod: String = "OFF"
    private var course: Float = 0f
    private var alarmCode: String? = null
    private var cancelCode: String? = null
    private var alarm: String = ""
    private var mode: String? = null
    private var smsAlarm: String = ""
    /**
     * Countdown of the contacts still to text. sendSmsToContacts reloads it only when it has
     * dropped below 1.
     */
    private var pendingSmsCount: Int = 0
    private var smsRecipients: String? = null
    private var photoFile: File? = null
    /**
     * Cleared while a voice recording or an upload is in progress. While it is false, the code
     * refuses to cancel the alarm, take or pick a picture, or start a voice recording.
     * resetSendButtons sets it again.
     */
    private var canRecord: Boolean = true
    /**
     * Set by updateButtonsVisibility when media is restricted for SOS or ON MY WAY. onResume then
     * starts a video recording, and sendRestorationAlarm stops it. onPause clears the flag, and
     * updateButtonsVisibility sets it again on each resume.
     */
    private var videoRestricted: Boolean = false

    private lateinit var viewBackgroundApp: RelativeLayout
    private lateinit var viewMapContent: RelativeLayout
    private lateinit var videoPreviewLayout: FrameLayout
    private var videoAlarmFragment: VideoRecordFragment? = null
    private lateinit var mBtnFinish: CardView
    private var alarmPlayer: MediaPlayer? = null
    private lateinit var labelNoConnection: TextView
    private lateinit var noAlarmSendLabel: TextView
    private lateinit var buttonCamara: LinearLayout
    private lateinit var layoutRecording: LinearLayout
    private lateinit var layoutRecordingVideo: LinearLayout
    private lateinit var textRecordingVideo: TextView
    private lateinit var textRecording: TextView
    private lateinit var buttonVoiceMessage: LinearLayout
    private lateinit var buttonWriteMessage: LinearLayout
    private lateinit var buttonTel: LinearLayout
    private lateinit var buttonGallery: LinearLayout
    private lateinit var layoutFirstRow: CardView
    private lateinit var layout_second_row: CardView
    private lateinit var contentButtons: RelativeLayout
    private lateinit var llMessage: LinearLayout
    private lateinit var btnCancelar: CardView
    private lateinit var btnEnviar: CardView
    private lateinit var labelLength: TextView
    private lateinit var editTextMessage: AppCompatEditText
    private lateinit var tvGrabar: TextView
    private lateinit var tvGrabarVideo: TextView
    private lateinit var tvDireccion: TextView
    private lateinit var rlMap: RelativeLayout
    private lateinit var tvState: TextView
    private lateinit var tvBtnCancel: TextView
    private lateinit var llBackTitle: LinearLayout
    private lateinit var mBtnRecordVideo: LinearLayout
    private lateinit var packetStatusImage: ImageView

    private var voiceRecorder: MediaRecorder? = null
    /**
     * When this is still false in onDestroy, the screen went away without a restoration or update
     * finish, and that is logged.
     */
    private var alarmFinished: Boolean = false
    private var lastPacketId: String? = null
    private var photoPath: String? = null
    private var simplePhotoName: String? = null
    var alarmQueueId: Long = 0
        private set
    private var uploadQueueId: Long = 0
    var recordingDuration: Long = 0
    private var recordingTimer: Timer? = null
    private var recordingDisplayTimer: Timer? = null
    private var recordTimerHandler: Handler? = null
    private var stopRecordingHandler: Handler? = null
    private var voicePath: String? = null
    var audioFileName: String? = null
    /**
     * Restored from the saved state. setupViews uses it to decide whether the finish button starts
     * out enabled.
     */
    private var firstAlarmSent: Boolean = false
    private var simpleVideoName: String? = null
    private var videoPath: String? = null
    /**
     * Set just before cancelling, so a video that finishes saving afterwards is not uploaded.
     */
    private var cancelledByUser: Boolean = false
    /**
     * updateGeofenceFromLocation runs the real check only while this is "I". Any other result
     * becomes "V" on the next call and stays "V".
     */
    private var geofenceStatus: String = "I"
    private var firstGeofenceCheck: Boolean = true
    private var positionReceiver: BroadcastReceiver? = null
    private var sendContactsReceiver: BroadcastReceiver? = null
    private var cancelReceiver: BroadcastReceiver? = null
    /**
     * Makes sure the contacts SMS batch goes out at most once for each instance of the screen.
     */
    private var smsSent: Boolean = false
    private var fromService: Boolean = false
    private var alarmService: AlarmBackgroundService? = null
    private var serviceBound: Boolean = false
    private var blinkAnimator: AnimatorSet? = null
    private var snackbarEnabled: Boolean = true
    /**
     * True while the video button is held. The voice button's touch listener ignores events while
     * it is set.
     */
    private var pressingRecord: Boolean = false
    /**
     * True from the voice button's ACTION_DOWN until its release. onRecordTouch ignores video
     * presses while it is set.
     */
    private var recordingTouchActive: Boolean = false
    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>

    /**
     * Kept in a field so the target stays reachable while Picasso loads the image. On success the
     * marker's icon is replaced with the circular account image. Both failure callbacks do
     * nothing, so the title-only icon stays.
     */
    private var imageTarget: Target = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // Scales the image with screen density using integer arithmetic. For example, 480 dpi
            // gives 480*105/480 = 105 px, and 320 dpi gives 70 px.
            val logoSize = resources.displayMetrics.densityDpi * 105 / 480
            val resized = BitmapUtils.scaleBitmap(bitmap, logoSize, logoSize)
            val icon = MarkerIconFactory.create(this@MapAlarmsActivity, resized, null, 0L)
            // The marker may already have been removed by a newer addMarker call. Errors from
            // setIcon are swallowed, and the icon is left unchanged.
            if (mMarker != null && mMarker!!.isVisible) {
                try {
                    mMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                } catch (ex: Exception) {
                }
            }
        }
    }

    /**
     * Keeps a reference to the background alarm service through its LocalBinder. serviceBound
     * tracks whether that connection is up.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AlarmBackgroundService.LocalBinder
            alarmService = binder.getService()
            serviceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * Paired with restartAudioService. startVideoRecording pauses the audio, and
     * removeVideoFragment or a video capture result restarts it.
     */
    private fun pauseAudioService() {
        sendBroadcast(Intent("com.smartpanics.android.protegida.service.impl.PauseAudioService"))
    }

    private fun restartAudioService() {
        sendBroadcast(Intent("com.smartpanics.android.protegida.service.impl.RestartAudioService"))
    }

    /**
     * createImageFile runs first so that photoFile, photoPath and simplePhotoName point at a new
     * local jpg. The picked content is then copied over in 1 KB chunks and goes through the same
     * sendPhoto path as a camera shot. A read failure is logged with the alarm and code, and the
     * user is told, but nothing is uploaded.
     */
    private fun copyImageFromUri(uri: Uri) {
        try {
            createImageFile()
            contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(photoFile).use { output ->
                    val buf = ByteArray(1024)
                    var read: Int
                    while (true) {
                        read = input!!.read(buf)
                        if (read == -1) break
                        output.write(buf, 0, read)
                    }
                }
            }
            sendPhoto()
        } catch (e1: IOException) {
            e1.printStackTrace()
            val timestamp = DeviceUtils.getTimestamp()
            // The first eight and the next six characters of the timestamp are passed as two
            // separate log fields. The same split is used for every event logged in this screen.
            Logger().logEvent(
                alarm, timestamp.substring(0, 8), timestamp.substring(8, 14),
                "GALLERY PICTURE: READ FAILED", alarmCode, ""
            )
            Toast.makeText(applicationContext, getText(R.string.open_image_error), Toast.LENGTH_LONG).show()
        }
    }

    private fun removeVideoFragment() {
        // Every end of a press-and-hold recording comes here, so the audio clips paused when it
        // started resume.
        restartAudioService()
        try {
            // If no fragment is attached, the !! throws, and the catch only logs it, leaving the
            // video controls as they were.
            supportFragmentManager.beginTransaction().remove(videoAlarmFragment!!).commit()
            videoAlarmFragment = null
            layoutRecordingVideo.setVisibility(View.GONE)
            layout_second_row.setCardBackgroundColor(Color.TRANSPARENT)
            tvGrabarVideo.setTextColor(getColor(R.color.text_color))
            textRecordingVideo.setText("00:00")

            buttonCamara.setVisibility(View.VISIBLE)
            buttonTel.setVisibility(View.VISIBLE)
        } catch (e: Exception) {
            Log.d(TAG, "removeVideoFragment: " + e.message)
        }
    }

    /**
     * Resizes photoPath in place to at most MAX_IMAGE_SIZE on each side and locks the media
     * buttons. It then queues the file on the upload queue. If ImageFileChecker rejects the file,
     * or any step throws, the user sees an error and the buttons are unlocked without any upload.
     */
    private fun sendPhoto() {
        try {
            val resizer = ImageResizer(photoPath)
            resizer.resize(AppConstants.MAX_IMAGE_SIZE, AppConstants.MAX_IMAGE_SIZE)
            canRecord = false
            lastPacketId = null
            if (ImageFileChecker.isValid(photoFile)) {
                buttonVoiceMessage.setEnabled(false)
                buttonVoiceMessage.setClickable(false)
                buttonCamara.setEnabled(false)
                mBtnRecordVideo.setEnabled(false)
                // Runs when the upload finishes. Only a response that parses as a JSON array leads
                // to the event packet that names the photo. Any other outcome shows an error and
                // unlocks the buttons.
                val packetCallback: PacketCallback = object : PacketCallback {
                    override fun onSmsSent(smsMessages: List<String>, smsNumber: String) {
                        Log.d(TAG, "Adding sms to queue")
                        RenvaTroApplication.appManager().smsSender()
                            .addAll(smsMessages, smsNumber, true)
                    }

                    override fun onPacketSent(packetId: String, time: Long, response: String) {
                        try {
                            // Used only as a check: a JSONException sends control to the error
                            // branch, and the parsed array is thrown away.
                            JSONArray(response)
                            // Runs the geofence check again with the stored position, so that the
                            // event sent below carries a current geofenceStatus.
                            refreshLocation()
                            val packet = EventPacket(
                                eventPacketCallback(), Date().time, alarm,
                                this@MapAlarmsActivity.packetId,
                                RenvaTroApplication.userPreferences().userId(), alarmCode,
                                DeviceUtils.getDeviceId(this@MapAlarmsActivity),
                                latitude, longitude, accuracy, positionMethod,
                                Math.round(DeviceUtils.getBatteryLevel(this@MapAlarmsActivity)),
                                Math.round(course), alarmTypeCode(), "", simplePhotoName,
                                "", "", geofenceStatus
                            )
                            // Records the id of the event that announced the photo.
                            // resetSendButtons clears it again on the very next line.
                            lastPacketId = packet.id
                            Log.d(TAG, packet.buildJson())
                            PacketQueueManager.getInstance().sendPacket(packet, alarmQueueId)
                            resetSendButtons()
                            // Clearing the name also keeps onSaveInstanceState from saving the
                            // photo as still pending.
                            simplePhotoName = null
                        } catch (e1: JSONException) {
                            Toast.makeText(
                                this@MapAlarmsActivity,
                                resources.getString(R.string.sending_image_error),
                                Toast.LENGTH_LONG
                            ).show()
                            resetSendButtons()
                        }
                    }

                    override fun onPacketFailed(packetId: String, time: Long) {
                        Toast.makeText(
                            this@MapAlarmsActivity,
                            resources.getString(R.string.sending_image_error),
                            Toast.LENGTH_LONG
                        ).show()
                        resetSendButtons()
                    }
                }
                val packet = FilePacket(packetCallback, photoPath, "image/jpeg")
                Log.d("Photo", photoPath!!)
                Log.d(TAG, packet.buildJson())
                PacketQueueManager.getInstance().sendPacket(packet, uploadQueueId)
            } else {
                val timestamp2 = DeviceUtils.getTimestamp()
                Logger().logEvent(
                    alarm, timestamp2.substring(0, 8), timestamp2.substring(8, 14),
                    "ERROR PROCESSING PICTURE: $photoPath", alarmCode, ""
                )
                Toast.makeText(
                    this,
                    resources.getString(R.string.sending_image_error),
                    Toast.LENGTH_LONG
                ).show()
                resetSendButtons()
            }
        } catch (e1: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.sending_image_error),
                Toast.LENGTH_LONG
            ).show()
            resetSendButtons()
        }
    }

    /**
     * Shared by every event packet sent from this screen. It only passes any SMS messages the
     * sender produces to the SMS queue, and ignores both success and failure.
     */
    private fun eventPacketCallback(): PacketCallback = object : PacketCallback {
        override fun onSmsSent(smsMessages: List<String>, smsNumber: String) {
            RenvaTroApplication.appManager().smsSender().addAll(smsMessages, smsNumber, true)
        }

        override fun onPacketSent(packetId: String, time: Long, response: String) {
        }

        override fun onPacketFailed(packetId: String, time: Long) {
        }
    }

    /**
     * Sends to one contact per call and counts down from the last entry. With 3 contacts, the
     * first call loads 3, sends to index 2 and leaves 2. Later calls, made by the contacts receiver
     * (or when onActivityResult sees REQUEST_SEND_SMS), send index 1, then index 0. The count is reloaded only when it has
     * fallen below 1.
     */
    private fun sendSmsToContacts(alarmName: String) {
        if (pendingSmsCount < 1) {
            pendingSmsCount = SmsContacts.getContacts(alarmName).size
        }
        if (pendingSmsCount > 0) {
            val zoneContact = SmsContacts.getContacts(alarmName)[pendingSmsCount - 1]
            // The leading plus sign is removed before the number is queued.
            val phoneNumber: String = zoneContact.number.replace("+", "")
            try {
                // smsRecipients holds the text built by SmsContacts.buildMessage in the contacts
                // receiver. It goes to the SMS sender together with this contact's number.
                RenvaTroApplication.appManager().smsSender()
                    .add(smsRecipients, phoneNumber, true)
                val datestring: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()).toString()
                Logger().logEvent(
                    "SEND SMS TO CONTACT " + zoneContact.name + " (" + phoneNumber + ")",
                    datestring.substring(0, 8), datestring.substring(8, 14),
                    "", "", ""
                )
            } catch (e: Exception) {
                val datestring: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()).toString()
                Logger().logEvent(
                    "ERROR SENDING SMS TO CONTACT " + zoneContact.name + " (" + phoneNumber + ")",
                    datestring.substring(0, 8), datestring.substring(8, 14),
                    "", "", ""
                )
            } finally {
                // The count drops even when queueing throws, so a failing contact is skipped and
                // the do-while loop in the contacts receiver still ends.
                pendingSmsCount--
            }
        }
    }

    /**
     * Follows the same two steps as sendPhoto for videoPath, but does no resize and no file
     * validity check. The event packet carries simpleVideoName in a different field from the photo
     * name, and a failure shows the video error text.
     */
    private fun sendVideo() {
        try {
            canRecord = false
            lastPacketId = null
            buttonVoiceMessage.setEnabled(false)
            buttonVoiceMessage.setClickable(false)
            buttonCamara.setEnabled(false)
            mBtnRecordVideo.setEnabled(false)
            val packetCallback: PacketCallback = object : PacketCallback {
                override fun onSmsSent(smsMessages: List<String>, smsNumber: String) {
                    Log.d(TAG, "Adding sms to queue")
                    RenvaTroApplication.appManager().smsSender()
                        .addAll(smsMessages, smsNumber, true)
                }

                override fun onPacketSent(packetId: String, time: Long, response: String) {
                    try {
                        JSONArray(response)
                        refreshLocation()
                        // Same field order as the photo event: only the video name is set, in the
                        // slot after the two empty strings.
                        val packet = EventPacket(
                            eventPacketCallback(),
                            Date().time,
                            alarm,
                            this@MapAlarmsActivity.packetId,
                            RenvaTroApplication.userPreferences().userId(),
                            alarmCode,
                            DeviceUtils.getDeviceId(this@MapAlarmsActivity),
                            latitude,
                            longitude,
                            accuracy,
                            positionMethod,
                            DeviceUtils.getBatteryLevel(this@MapAlarmsActivity).roundToInt(),
                            course.roundToInt(),
                            alarmTypeCode(),
                            "",
                            "",
                            "",
                            simpleVideoName,
                            geofenceStatus
                        )
                        lastPacketId = packet.id
                        Log.d(TAG, packet.buildJson())
                        PacketQueueManager.getInstance().sendPacket(packet, alarmQueueId)
                        resetSendButtons()
                        simpleVideoName = null
                    } catch (e1: JSONException) {
                        Toast.makeText(
                            this@MapAlarmsActivity,
                            resources.getString(R.string.sending_video_error),
                            Toast.LENGTH_LONG
                        ).show()
                        resetSendButtons()
                    }
                }

                override fun onPacketFailed(packetId: String, time: Long) {
                    Toast.makeText(
                        this@MapAlarmsActivity,
                        resources.getString(R.string.sending_video_error),
                        Toast.LENGTH_LONG
                    ).show()
                    resetSendButtons()
                }
            }
            val packet = FilePacket(packetCallback, videoPath, "video/mp4")
            Log.d("Video", videoPath!!)
            Log.d(TAG, packet.buildJson())
            PacketQueueManager.getInstance().sendPacket(packet, uploadQueueId)
        } catch (e1: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.sending_video_error),
                Toast.LENGTH_LONG
            ).show()
            resetSendButtons()
        }
    }

    /**
     * Redraws the marker with the title-only icon right away. It then starts an asynchronous load
     * of the account image, which replaces the icon through imageTarget when it arrives. A null
     * imageUrl leaves the title icon in place.
     */
    private fun addMarker(position: LatLng) {
        googleMap?.clear()
        val bitmap = MarkerIconFactory.create(this, null, markerTitle, 0L)
        val markerOptions = MarkerOptions().position(position)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(0.5f, 0.5f)
        mMarker = googleMap?.addMarker(markerOptions)
        val url = imageUrl
        if (url != null) {
            loadMarkerIcon(url)
        }
    }

    /**
     * Registers three receivers. The position receiver handles position updates and the alarm sent
     * or failed broadcasts. The contacts receiver sends the SMS batch. The cancel receiver closes
     * the screen. onDestroy unregisters all three.
     */
    private fun registerReceivers() {
        positionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // Any missing extra makes a !! throw. The catch below prints the error, so the
                    // rest of this broadcast's handling is skipped.
                    if (intent.action == "com.smartpanics.android.protegida.POSITION_UPDATE_BROADCAST") {
                        latitude = intent.getStringExtra("POSITION_LATITUDE")!!
                        longitude = intent.getStringExtra("POSITION_LONGITUDE")!!
                        accuracy = intent.getStringExtra("POSITION_ACCURACY")!!
                        positionMethod = intent.getStringExtra("POSITION_METHOD")!!
                        course = intent.getFloatExtra("POSITION_BEARING", 0.0f)
                        showMapLocation()
                    }
                    // The first of the three registered broadcasts, a plain position update
                    // included, unlocks the finish button and recording. Later ones leave
                    // canRecord to the recording or upload in progress.
                    if (!mBtnFinish.isEnabled) canRecord = true
                    mBtnFinish.setEnabled(true)
                    mBtnFinish.setCardBackgroundColor(getColor(R.color.unlockedColor))
                    // A successful send hides both no-connection labels and shows the sent icon.
                    // The cancel button then reads as a real cancel.
                    if (intent.action == "com.smartpanics.android.protegida.ALARM_SENT_OK_BROADCAST") {
                        noAlarmSendLabel.setVisibility(View.GONE)
                        packetStatusImage.setImageResource(R.drawable.ic_pos_enviado)
                        packetStatusImage.setVisibility(View.VISIBLE)
                        tvState.setText(getString(R.string.sent))
                        tvBtnCancel.setText(R.string.cancel_alarm)
                        labelNoConnection.setVisibility(View.GONE)
                    }
                    // A failed send shows the labels again and sets the button text to finish
                    // without sending. The state text goes back to sending.
                    if (intent.action == "com.smartpanics.android.protegida.ALARM_SENT_ERROR_BROADCAST") {
                        noAlarmSendLabel.setVisibility(View.VISIBLE)
                        tvBtnCancel.setText(R.string.finish_without_send)
                        labelNoConnection.setVisibility(View.VISIBLE)
                        packetStatusImage.setVisibility(View.GONE)
                        packetStatusImage.setImageResource(R.drawable.icon_check_off)
                        tvState.setText(getString(R.string.sending))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        sendContactsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Each contacts broadcast also feeds its position to the geofence check, whether
                // or not SMS goes out.
                smsAlarm = intent.getStringExtra("alarm") ?: ""
                val latitud = intent.getStringExtra("latitude")
                val longitud = intent.getStringExtra("longitude")
                val precision = intent.getFloatExtra("accuracy", 0.0f)
                updateGeofenceFromLocation(latitud!!.toDouble(), longitud!!.toDouble(), precision)
                // The texts go out only when no countdown is running, contacts mode is 1 and this
                // screen has not sent them yet.
                if (pendingSmsCount < 1 && RenvaTroApplication.appManager().smsContactsMode() == 1 && !smsSent) {
                    smsRecipients = SmsContacts.buildMessage(latitud, longitud, smsAlarm, context)
                    smsSent = true
                    // One contact a call; the texts go out at once, with no SMS screen to come back from.
                    do sendSmsToContacts(smsAlarm) while (pendingSmsCount > 0)
                }
            }
        }
        // Closes the screen without sending a restoration event or clearing the alarm. Those
        // happen only through sendRestorationAlarm or onUpdate.
        cancelReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.smartpanics.android.protegida.POSITION_UPDATE_BROADCAST")
        filter.addAction("com.smartpanics.android.protegida.ALARM_SENT_OK_BROADCAST")
        filter.addAction("com.smartpanics.android.protegida.ALARM_SENT_ERROR_BROADCAST")
        ReceiverCompat.INSTANCE.registerReceiver(this, positionReceiver!!, filter, true)
        val smsFilter = IntentFilter()
        smsFilter.addAction("com.smartpanics.android.protegida.service.impl.SendSmsContacts")
        ReceiverCompat.INSTANCE.registerReceiver(this, sendContactsReceiver!!, smsFilter, false)
        val cancelFilter = IntentFilter()
        cancelFilter.addAction("com.smartpanics.android.protegida.service.impl.CancelAlarmBackgroundService")
        ReceiverCompat.INSTANCE.registerReceiver(this, cancelReceiver!!, cancelFilter, true)
    }

    /**
     * Skipped while the activity is finishing. The dialog only informs the user, and its confirm
     * action does nothing.
     */
    private fun showOutOfCoverageDialog() {
        if (!isFinishing) {
            ConfirmDialog(
                this,
                null,
                getString(R.string.alarm_out_of_coverage_area),
                false,
                null
            ) {
            }.show()
        }
    }

    /**
     * Builds a 3-second cycle: the title fades from 0.2 to 1.0 alpha over 1.5 s, then back over
     * 1.5 s. The end listener starts the set again, so the title keeps blinking until onDestroy
     * cancels it. This only builds the animation: setupViews starts it.
     */
    private fun startBlinkAnimation() {
        val anim1: ObjectAnimator = ObjectAnimator.ofFloat(llBackTitle, "alpha", 0.2f, 1.0f)
        anim1.setDuration(1500)
        anim1.setInterpolator(AccelerateDecelerateInterpolator())
        val anim2: ObjectAnimator = ObjectAnimator.ofFloat(llBackTitle, "alpha", 1.0f, 0.2f)
        anim2.setDuration(1500)
        anim2.setInterpolator(AccelerateDecelerateInterpolator())
        blinkAnimator = AnimatorSet()
        blinkAnimator!!.playSequentially(anim1, anim2)
        blinkAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                try {
                    Log.i("AnimLog", "Anim " + blinkAnimator!!.isRunning())
                    blinkAnimator!!.start()
                    Log.i("AnimLog", "Anim " + blinkAnimator!!.isRunning())
                } catch (e1: Exception) {
                }
            }
        })
    }

    /**
     * Starts video on press and stops it on release, but only when no voice press is active. After
     * a release, the listener is removed and put back after 2000 ms, so a second recording cannot
     * start within two seconds. Returning true consumes every event on the button.
     */
    private fun onRecordTouch(v: View, event: MotionEvent): Boolean {
        if (!recordingTouchActive) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                pressingRecord = true
                startVideoRecording()
            } else if (event.action == MotionEvent.ACTION_UP) {
                pressingRecord = false
                stopVideoRecording()
                mBtnRecordVideo.setOnTouchListener(null)
                Handler().postDelayed({ setupRecordTouch() }, 2000)
            }
        }
        return true
    }

    /**
     * The snackbar is created as indefinite and dismissed by a delayed post after duration
     * milliseconds. snackbarEnabled suppresses only one call: after a long press clears it, the
     * click that follows shows nothing and sets it back to true.
     */
    private fun showSnackbar(text: String, duration: Int) {
        val snackbar = Snackbar.make(findViewById(R.id.vieContentPage), text, Snackbar.LENGTH_INDEFINITE)
        val snackBarView = snackbar.view
        snackBarView.background = ContextCompat.getDrawable(
            findViewById<View>(R.id.vieContentPage).context,
            R.drawable.background_snackbar
        )
        if (snackbarEnabled) {
            snackbar.show()
            Handler().postDelayed({ dismissSnackbar(snackbar) }, duration.toLong())
        }
        snackbarEnabled = true
    }

    /**
     * Opens the dialer with the configured number URL-encoded after "tel:". Without the CALL_PHONE
     * permission, it returns without doing anything.
     */
    private fun callPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
        val uri: String = Uri.encode(RenvaTroApplication.globalConfig().phoneNumber())
        try {
            intent.data = Uri.parse("tel:" + uri)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger().log("PHONE EXCEPTION: $e")
        }
    }

    private fun dismissSnackbar(snackbar: Snackbar) {
        snackbar.dismiss()
    }

    /**
     * Ends the alarm in this order: vibrate for 500 ms, stop any forced video recording, stop and
     * release the ON MY WAY sound, and log the restoration. It then clears the alarm in appManager
     * and finishes the screen.
     */
    private fun sendRestorationAlarm() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(500L)
        if (videoRestricted) {
            stopVideoRecording()
        }
        if (alarmPlayer != null) {
            alarmPlayer!!.stop()
            alarmPlayer!!.release()
            alarmPlayer = null
        }
        // For example, a FIRE alarm with an empty fireName logs "FIRE RESTORATION (Lat:...,
        // Long:..., Acur:..., Met:...)". A configured name for FIRE or ASSISTANCE replaces the
        // alarm word.
        var message = "$alarm RESTORATION"
        val position = " (Lat:$latitude, Long:$longitude, Acur:$accuracy, Met:$positionMethod)"
        if (alarm == "FIRE" && RenvaTroApplication.globalConfig().fireName() != "") {
            message = RenvaTroApplication.globalConfig().fireName() + " RESTORATION"
        } else if (alarm == "ASSISTANCE" && RenvaTroApplication.globalConfig().assistanceName() != "") {
            message = RenvaTroApplication.globalConfig().assistanceName() + " RESTORATION"
        }
        // Runs only after the finish button's PIN or biometric check, when one is asked for.
        Logger().logEvent(message + position, cancelCode, packetId.toString())
        RenvaTroApplication.appManager().clearAlarm()
        finishAlarm()
        // Setting the flag after finishAlarm still comes before onDestroy, because finish only
        // schedules the destruction.
        alarmFinished = true
        RenvaTroApplication.appManager().setAlarmActive(false)
    }

    /**
     * Redraws the marker at the stored position and moves the camera to it. It then refreshes the
     * map view and asks for a street address. The position strings must parse as doubles.
     */
    private fun showMapLocation() {
        val location = LatLng(latitude.toDouble(), longitude.toDouble())
        addMarker(location)
        moveCamera(location)
        mapFragment?.view?.let { ViewUtils.refresh(it) }
        requestAddress()
    }

    /**
     * Builds the video file name twice. videoPath is the full local path, which includes the
     * device id. simpleVideoName is only "date.mp4", and that is the name the event packet
     * reports. Audio playback is paused first, and removeVideoFragment restarts it.
     */
    private fun startVideoRecording() {
        pauseAudioService()
        val storageDir: String =
            applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) dir.mkdirs()
        val df = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US"))
        val date: String = df.format(Date())
        videoPath = (storageDir + DeviceUtils.getDeviceId(this@MapAlarmsActivity)
                + "_" + date + ".mp4")
        simpleVideoName = "$date.mp4"
        // The fragment reports back through the listener methods of this class: onVideoSaved,
        // onRecordingTooShort, onRecordingError and onStopRecording.
        videoAlarmFragment = VideoRecordFragment.newInstance(videoPath, false)

        videoPreviewLayout.setVisibility(View.VISIBLE)

        buttonCamara.setVisibility(View.GONE)
        buttonTel.setVisibility(View.GONE)

        layout_second_row.setCardBackgroundColor(Color.WHITE)
        layoutRecordingVideo.setVisibility(View.VISIBLE)
        tvGrabarVideo.setTextColor(Color.BLACK)
        videoAlarmFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.video_preview, it).commit()

            // startRecording is called from a coroutine tied to the activity's lifecycle, after
            // the commit that attaches the preview fragment.
            lifecycleScope.launch {
                it.startRecording()
            }
        }
    }

    /**
     * The voice button is hidden without RECORD_AUDIO, or below Android 13 without storage write
     * permission, or when voice alone is restricted for SOS and ON MY WAY. The camera and video
     * buttons need CAMERA plus storage on older versions. Any mediaRestriction above 0 for SOS or
     * ON MY WAY hides all three buttons and sets videoRestricted.
     */
    private fun updateButtonsVisibility() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            buttonVoiceMessage.setVisibility(View.GONE)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            buttonVoiceMessage.setVisibility(View.GONE)
        } else if (RenvaTroApplication.globalConfig().voiceRestriction() == 1
            && RenvaTroApplication.globalConfig().mediaRestriction() == 0
            && (alarm == "SOS" || alarm == "ON MY WAY")
        ) {
            buttonVoiceMessage.setVisibility(View.GONE)
        } else {
            buttonVoiceMessage.setVisibility(View.VISIBLE)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            buttonCamara.setVisibility(View.GONE)
            mBtnRecordVideo.setVisibility(View.GONE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            buttonCamara.setVisibility(View.VISIBLE)
            mBtnRecordVideo.setVisibility(View.VISIBLE)
            if (RenvaTroApplication.globalConfig().mediaRestriction() > 0 && (alarm == "SOS" || alarm == "ON MY WAY")) {
                buttonCamara.setVisibility(View.GONE)
                mBtnRecordVideo.setVisibility(View.GONE)
                buttonVoiceMessage.setVisibility(View.GONE)
                videoRestricted = true
            }
        } else {
            buttonCamara.setVisibility(View.GONE)
        }
    }

    /**
     * Parses the stored position strings and runs the geofence check with them. The local values
     * hide the fields of the same names.
     */
    private fun refreshLocation() {
        val latitude = latitude.toDouble()
        val longitude = longitude.toDouble()
        val accuracy = accuracy.toFloat()
        updateGeofenceFromLocation(latitude, longitude, accuracy)
    }

    /**
     * An IllegalStateException from a fragment that is not recording is ignored.
     */
    private fun stopVideoRecording() {
        if (videoAlarmFragment != null) {
            try {
                videoAlarmFragment!!.stopRecording()
            } catch (illegalStateException: IllegalStateException) {
            }
        }
    }

    private fun updateGeofenceFromLocation(
        lat: Double,
        lon: Double,
        precision: Float
    ) {
        // With fewer than three geofence coordinates, the status becomes "V" on the first call.
        // After that, the check is never run again for this screen.
        geofenceStatus =
            if (geofenceStatus == "I" && RenvaTroApplication.userPreferences()
                    .geofence.geocercaCoords.size > 2
            ) GeoUtils.checkGeofence(lat, lon, precision) else "V"
        // Show the coverage alert only once while outside the area
        if (geofenceStatus == "I" && firstGeofenceCheck) {
            showOutOfCoverageDialog()
            firstGeofenceCheck = false
        }
    }

    /**
     * Shows the count as "n/250". An empty message disables the send button and shows it in the
     * disabled color. For example, typing "help" shows "4/250" and enables sending.
     */
    private fun updateMessageLength() {
        labelLength.text = editTextMessage.text!!.length.toString() + "/250"
        if (editTextMessage.text!!.length == 0) {
            btnEnviar.setEnabled(false)
            btnEnviar.setCardBackgroundColor(getColor(R.color.buttonDisabled))
        } else {
            btnEnviar.setEnabled(true)
            btnEnviar.setCardBackgroundColor(getColor(R.color.lockedColor))
        }
    }

    private fun isPowerSaveMode(): Boolean {
        val powerManager: PowerManager = getSystemService(POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    /**
     * Runs when the voice button is released. It stops the one-second ticks, restores the first
     * row and keeps the media buttons locked for the upload. After 500 ms it stops the recorder
     * through stopRecordingHandler, because TimerTask runs on its own thread.
     */
    private fun resetVoiceUi() {
        buttonVoiceMessage.setPressed(false)
        if (recordingTimer != null) {
            recordingTimer!!.cancel()
        }
        layoutRecording.setVisibility(View.GONE)
        layoutFirstRow.setCardBackgroundColor(Color.TRANSPARENT)
        tvGrabar.setTextColor(getColor(R.color.text_color))
        buttonWriteMessage.setVisibility(View.VISIBLE)
        buttonGallery.setVisibility(View.VISIBLE)

        buttonVoiceMessage.setEnabled(false)
        buttonVoiceMessage.setClickable(false)
        buttonCamara.setEnabled(false)
        mBtnRecordVideo.setEnabled(false)
        recordingDisplayTimer = Timer()
        recordingDisplayTimer!!.schedule(object : TimerTask() {
            override fun run() {
                stopRecordingHandler!!.sendEmptyMessage(0)
            }
        }, 500L)
    }

    /**
     * Sets photoFile, photoPath and simplePhotoName together. The local file name includes the
     * device id, while simplePhotoName is only the date string with no extension, unlike the
     * ".mp4" and ".m4a" names.
     */
    private fun createImageFile() {
        val storageDir =
            applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val df = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US"))
        val date = df.format(Date())
        val imageFile = File(
            dir,
            DeviceUtils.getDeviceId(this@MapAlarmsActivity) + "_" + date + ".jpg"
        )
        photoFile = imageFile
        photoPath = imageFile.absolutePath
        simplePhotoName = date
    }

    /**
     * The result code is not checked. Every return from the camera logs the picture and calls
     * sendPhoto, where the resize and ImageFileChecker decide whether anything is uploaded.
     */
    private fun registerCameraLauncher() {
        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
                val timestamp = DeviceUtils.getTimestamp()
                Logger().logEvent(
                    alarm, timestamp.substring(0, 8), timestamp.substring(8, 14),
                    "PICTURE TAKEN: $photoPath", alarmCode, ""
                )
                sendPhoto()
            }
    }

    /**
     * The picker returns a null Uri when the user backs out, and then nothing happens.
     */
    private fun registerImagePicker() {
        imagePickerLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null && uri.getPath() != null) copyImageFromUri(uri)
            }
    }

    /**
     * In "alarm_delayed" mode, it opens the splash screen as a fresh launcher entry in a new task
     * before closing. Every call clears the application's alarm-running flag.
     */
    private fun finishAlarm() {
        val currentMode = mode
        if (currentMode != null && currentMode == "alarm_delayed") {
            val intent = Intent(this, SplashActivity::class.java)
            intent.setAction(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        RenvaTroApplication.instance.isAlarmRunning = false
        finish()
    }

    /**
     * Maps the alarm name to the type code sent in each event. Any name not listed, including an
     * empty one, gives "3".
     */
    private fun alarmTypeCode(): String {
        return if (alarm == "SOS") {
            "1"
        } else if (alarm == "ON MY WAY") {
            "6"
        } else if (alarm == "FIRE") {
            "2"
        } else {
            "3"
        }
    }

    /**
     * Any unknown alarm name falls back to the app's own green color.
     */
    private fun alarmColor(alarmName: String): Int {
        return when (alarmName) {
            "ON MY WAY" -> RenvaTroApplication.globalConfig().onMyWayColor()
            "SOS" -> RenvaTroApplication.globalConfig().sosColor()
            "FIRE" -> RenvaTroApplication.globalConfig().fireColor()
            "I AM HERE" -> RenvaTroApplication.globalConfig().iAmHereColor()
            "ASSISTANCE" -> RenvaTroApplication.globalConfig().assistanceColor()
            else -> getColor(R.color.greenRenvaTro)
        }
    }

    /**
     * The first call builds the screen's Picasso instance on the shared HTTP client. With NO_CACHE
     * and NO_STORE, the image is downloaded on every marker refresh and never kept in memory.
     */
    private fun loadMarkerIcon(imageUrl: String) {
        if (picasso == null) {
            val build = Picasso.Builder(this)
            build.downloader(CacheDownloader(HttpClientProvider.getClient()))
            picasso = build.build()
        }
        picasso!!.load(imageUrl)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransform())
            .into(imageTarget)
    }

    /**
     * Tries ReverseGeocoder first. On "N/A", it asks the platform Geocoder for one result. An
     * empty list or an exception hides the address line, while a successful lookup by either route
     * fills it in.
     */
    private fun requestAddress() {
        ReverseGeocoder.reverseGeocode(latitude, longitude) { address: String ->
            if (address != "N/A") {
                tvDireccion.text = address
            } else {
                val geo = Geocoder(this@MapAlarmsActivity, Locale.getDefault())
                try {
                    val addresses = geo.getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
                    if (addresses != null && addresses.size > 0) {
                        val fetchedAddress = addresses[0]
                        tvDireccion.visibility = View.VISIBLE
                        tvDireccion.text = fetchedAddress.getAddressLine(0)
                    } else {
                        tvDireccion.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    tvDireccion.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing while canRecord is false, or when no installed app can handle image capture.
     * Otherwise the camera app gets a FileProvider URI for a new local jpg, and the camera
     * launcher sends it when the camera returns.
     */
    private fun takePicture() {
        if (canRecord) {
            val timestamp = DeviceUtils.getTimestamp()
            Logger().logEvent(
                alarm, timestamp.substring(0, 8), timestamp.substring(8, 14),
                "CLICK TAKE PICTURE", alarmCode, ""
            )
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities.size > 0) {
                createImageFile()
                val file = photoFile
                if (file != null) {
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.smartpanics.android.protegida.provider", file)
                    )
                    cameraLauncher.launch(intent)
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.cant_send_image),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * While BaseActivity still lists pending permissions, a tap only asks for them again. The
     * picker opens on a later tap.
     */
    private fun pickImage() {
        if (pendingPermissions.size != 0) {
            requestPendingPermissions(pendingPermissions)
        } else if (canRecord) {
            imagePickerLauncher.launch("image/*")
        }
    }

    private fun checkCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            buttonTel.setVisibility(View.GONE)
        }
    }

    /**
     * Zoom level 15, applied without animation.
     */
    private fun moveCamera(position: LatLng) {
        val cu = CameraUpdateFactory.newLatLngZoom(position, 15.0f)
        googleMap?.moveCamera(cu)
    }

    /**
     * Swaps the background cover for the live alarm screen. It is called from the cover's long
     * press, after the biometric check when a PIN is set.
     */
    fun showMapContent() {
        viewBackgroundApp.setVisibility(View.GONE)
        viewMapContent.setVisibility(View.VISIBLE)
    }

    /**
     * The fragment is removed, which also restarts the paused audio, and the user is asked to hold
     * the button down.
     */
    override fun onRecordingTooShort() {
        removeVideoFragment()
        Toast.makeText(
            this,
            "Mantenga presionado el bot\u00f3n para grabar",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Every upload path ends here, on success or failure, to unlock cancel, recording and the
     * media buttons.
     */
    protected fun resetSendButtons() {
        canRecord = true
        lastPacketId = null
        buttonVoiceMessage.setEnabled(true)
        buttonVoiceMessage.setClickable(true)
        buttonCamara.setEnabled(true)
        mBtnRecordVideo.setEnabled(true)
    }

    override fun onRecordingError() {
        Toast.makeText(
            this, R.string.video_recording_error_android,
            Toast.LENGTH_LONG
        ).show()
        removeVideoFragment()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupRecordTouch() {
        // onRecordTouch removes this listener after a release and puts it back through this
        // method.
        mBtnRecordVideo.setOnTouchListener { v, event -> onRecordTouch(v, event) }
    }

    /**
     * Formats seconds as minutes and two-digit seconds. For example, 75 shows as "1:15" and 5
     * shows as "0:05".
     */
    fun updateRecordingTime() {
        val seconds = recordingDuration
        val minutes = seconds / 60
        val rest = seconds % 60
        textRecording.setText("$minutes:" + (if (rest > 9L) rest else "0$rest").toString())
    }

    /**
     * Called by appManager through the registered listener. It ends the alarm screen without a
     * restoration event or vibration.
     */
    override fun onUpdate() {
        alarmFinished = true
        RenvaTroApplication.appManager().clearAlarm()
        finishAlarm()
    }

    /**
     * Records AAC audio at 44.1 kHz in an MPEG-4 container to a ".m4a" file, with a path built
     * like the video path. If prepare or start fails, the user is told, canRecord is set again and
     * no timer starts.
     */
    protected fun startVoiceRecording() {
        canRecord = false
        Environment.getExternalStorageDirectory().toString()
        val storageDir = applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) dir.mkdirs()
        val df = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US"))
        val date = df.format(Date())
        voicePath = dir.toString() + "/" + DeviceUtils.getDeviceId(this@MapAlarmsActivity) + "_" + date + ".m4a"
        audioFileName = "$date.m4a"
        Log.d("VoiceRecorder", voicePath!!)
        voiceRecorder = MediaRecorder()
        voiceRecorder!!.reset()
        voiceRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        voiceRecorder!!.setAudioSamplingRate(44100)
        voiceRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        voiceRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        voiceRecorder!!.setOutputFile(voicePath)
        try {
            voiceRecorder!!.prepare()
            voiceRecorder!!.start()
            Log.d("VoiceRecorder", "Inicio grabacion")
            val timestamp = DeviceUtils.getTimestamp()
            Logger().logEvent(
                "STARTED RECORDING AUDIO", timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", ""
            )
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.sending_audio_error),
                Toast.LENGTH_LONG
            ).show()
            canRecord = true
            return
        }
        // The first tick fires right away, so the label reads 0:01 as soon as recording starts.
        // After that it updates once a second.
        recordingTimer = Timer()
        recordingTimer!!.schedule(object : TimerTask() {
            override fun run() {
                recordTimerHandler!!.sendEmptyMessage(0)
            }
        }, 0L, 1000L)
    }

    /**
     * Stops and releases the recorder. A failure is logged, unlocks the buttons, shows the audio
     * error and uploads nothing. On success the clip follows the photo's two steps, with
     * audioFileName in the audio field of the event. Unlike photo and video, the geofence refresh
     * happens before the upload.
     */
    protected fun stopVoiceRecording() {
        try {
            voiceRecorder!!.stop()
            voiceRecorder!!.reset()
            voiceRecorder!!.release()
            val timestamp = DeviceUtils.getTimestamp()
            Logger().logEvent(
                "STOPPED RECORDING AUDIO", timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", ""
            )
        } catch (e: Exception) {
            val timestamp = DeviceUtils.getTimestamp()
            Logger().logEvent(
                "ERROR RECORDING AUDIO", timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", ""
            )
            resetSendButtons()
            Toast.makeText(
                this,
                resources.getString(R.string.sending_audio_error),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        Log.d("VoiceRecorder", "Fin grabacion")
        lastPacketId = null
        refreshLocation()
        val callback = object : PacketCallback {
            override fun onSmsSent(smsMessages: List<String>, smsNumber: String) {
                Log.d(TAG, "Adding sms to queue")
                RenvaTroApplication.appManager().smsSender().addAll(smsMessages, smsNumber, true)
            }

            override fun onPacketSent(packetId: String, time: Long, response: String) {
                try {
                    JSONArray(response)
                    val packet = EventPacket(
                        eventPacketCallback(),
                        Date().time,
                        alarm,
                        this@MapAlarmsActivity.packetId,
                        RenvaTroApplication.userPreferences().userId(),
                        alarmCode,
                        DeviceUtils.getDeviceId(this@MapAlarmsActivity),
                        latitude,
                        longitude,
                        accuracy,
                        positionMethod,
                        DeviceUtils.getBatteryLevel(this@MapAlarmsActivity).roundToInt(),
                        course.roundToInt(),
                        alarmTypeCode(),
                        audioFileName,
                        "",
                        "",
                        "",
                        geofenceStatus
                    )
                    lastPacketId = packet.id
                    Log.d(TAG, packet.buildJson())
                    PacketQueueManager.getInstance().sendPacket(packet, alarmQueueId)
                    resetSendButtons()
                    audioFileName = null
                } catch (e1: JSONException) {
                    Toast.makeText(
                        this@MapAlarmsActivity,
                        resources.getString(R.string.sending_audio_error),
                        Toast.LENGTH_LONG
                    ).show()
                    resetSendButtons()
                }
            }

            override fun onPacketFailed(packetId: String, time: Long) {
                Toast.makeText(
                    this@MapAlarmsActivity,
                    resources.getString(R.string.sending_audio_error),
                    Toast.LENGTH_LONG
                ).show()
                resetSendButtons()
            }
        }
        val packet = FilePacket(callback, voicePath, "audio/mp4")
        Log.d(TAG, packet.buildJson())
        PacketQueueManager.getInstance().sendPacket(packet, uploadQueueId)
        Log.d("Audio", voicePath!!)
        // The next recording builds a new path in startVoiceRecording.
        voicePath = null
    }

    override fun onStopRecording() {
        stopVideoRecording()
    }

    /**
     * Must run after the intent extras are read, because the background cover, title color and
     * alarm label all depend on alarm. onCreate reads mBtnFinish right after this method, so the
     * button must be bound here.
     */
    @SuppressLint("HandlerLeak", "ClickableViewAccessibility")
    protected fun setupViews() {
        tvState = findViewById(R.id.tvState)
        tvBtnCancel = findViewById(R.id.tvBtnCancel)
        llBackTitle = findViewById(R.id.llBackTitle)
        tvGrabarVideo = findViewById(R.id.tvGrabarVideo)
        layout_second_row = findViewById(R.id.layout_second_row)
        layoutRecordingVideo = findViewById(R.id.layoutRecordingVideo)
        textRecordingVideo = findViewById(R.id.textRecordingVideo)
        tvDireccion = findViewById(R.id.tvDireccion)
        contentButtons = findViewById(R.id.contentButtons)
        llMessage = findViewById(R.id.llMessage)
        btnCancelar = findViewById(R.id.btnCancelar)
        btnEnviar = findViewById(R.id.btnEnviar)
        labelLength = findViewById(R.id.labelLength)
        editTextMessage = findViewById(R.id.editTextMessage)
        rlMap = findViewById(R.id.rlMap)
        // getMapAsync calls onMapReady later. Until then googleMap is null, and marker and camera
        // calls do nothing.
        mapFragment = supportFragmentManager.findFragmentById(R.id.alarmsMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        updateMessageLength()
        editTextMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                updateMessageLength()
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateMessageLength()
            }
        })
        noAlarmSendLabel = findViewById(R.id.noAlarmSendLabel)
        viewBackgroundApp = findViewById(R.id.viewBackgroundApp)
        // The cover asks for a long press to reveal the map. When a PIN is set, the map appears
        // only after the biometric check succeeds. Returning false lets the normal click handling
        // continue.
        viewBackgroundApp.setOnLongClickListener { _: View? ->
            if (RenvaTroApplication.userPreferences().pin() != null
                && RenvaTroApplication.userPreferences().pin() != ""
            ) {
                BiometricHelper.authenticateWithBiometrics(this, object : BiometricHelper.BiometricCallback {
                    override fun onError() {}

                    override fun onSuccess() {
                        showMapContent()
                    }
                })
            } else {
                showMapContent()
            }
            false
        }

        labelNoConnection = findViewById(R.id.label_no_connection)
        viewMapContent = findViewById(R.id.viewMapContent)
        videoPreviewLayout = findViewById(R.id.video_preview)

        val timerAlarmConfiguration = RenvaTroApplication.userPreferences().timerAlarmConfiguration()
        // The cover is shown for SOS with sosBackground set to 1, or for ON MY WAY when the timer
        // configuration asks for background mode.
        if ((RenvaTroApplication.userPreferences().sosBackground() == 1 && alarm == "SOS")
            || (timerAlarmConfiguration != null && timerAlarmConfiguration.background == 1 && alarm == "ON MY WAY")
        ) {
            viewBackgroundApp.setVisibility(View.VISIBLE)
        } else {
            viewBackgroundApp.setVisibility(View.GONE)
        }
        llBackTitle.setBackgroundColor(alarmColor(alarm))
        startBlinkAnimation()
        if (blinkAnimator != null) {
            blinkAnimator!!.start()
        }

        mBtnFinish = findViewById(R.id.buttonCancel)
        // On a fresh alarm, the button starts disabled and greyed. The first of the three
        // position-receiver broadcasts enables it.
        mBtnFinish.setEnabled(firstAlarmSent)
        if (firstAlarmSent) {
            mBtnFinish.setCardBackgroundColor(getColor(R.color.unlockedColor))
        } else {
            mBtnFinish.setCardBackgroundColor(getColor(R.color.buttonDisabled))
        }
        // Cancelling needs a long press and is refused while canRecord is false, that is while a
        // recording or upload is in progress. With a PIN set and confirmation on cancel, nothing is
        // cancelled until the biometric or device check succeeds. snackbarEnabled is cleared
        // because returning false lets the click listener fire too, and that click should not show
        // the keep-pressed hint.
        mBtnFinish.setOnLongClickListener { _: View? ->
            snackbarEnabled = false
            if (canRecord) {
                // cancelledByUser is set first so that a video saved during teardown is not
                // uploaded. The cancel broadcast goes out before the restoration event.
                val cancel = {
                    cancelledByUser = true
                    RenvaTroApplication.instance.sendCancelAlarm()
                    sendRestorationAlarm()
                }
                if (RenvaTroApplication.userPreferences().pin() != null
                    && RenvaTroApplication.userPreferences().pin() != ""
                    && RenvaTroApplication.appManager().confirmOnCancel() == 1
                ) {
                    BiometricHelper.authenticateWithBiometrics(this, object : BiometricHelper.BiometricCallback {
                        override fun onError() {}

                        override fun onSuccess() {
                            cancel()
                        }
                    })
                } else {
                    cancel()
                }
            } else {
                Toast.makeText(
                    this, resources.getString(
                        R.string.cant_cancel_alarm
                    ), Toast.LENGTH_SHORT
                ).show()
            }
            false
        }
        mBtnFinish.setOnClickListener { _: View? ->
            val text = getString(R.string.alert_keep_btn_press)
            showSnackbar(text, 1500)
        }

        buttonGallery = findViewById(R.id.buttonGallery)
        buttonGallery.setOnClickListener { _: View? -> pickImage() }
        buttonCamara = findViewById(R.id.buttonCamara)
        buttonCamara.setOnClickListener { _: View? -> takePicture() }
        mBtnRecordVideo = findViewById(R.id.buttonVideo)
        setupRecordTouch()
        packetStatusImage = findViewById(R.id.packetStatusImage)
        buttonTel = findViewById(R.id.buttonLlamada)
        checkCallPermission()
        buttonTel.setOnClickListener { _ -> callPhone() }
        btnCancelar.setOnClickListener { _ ->
            contentButtons.visibility = View.VISIBLE
            llMessage.visibility = View.GONE
            editTextMessage.setText("")
        }
        // Sends the typed text in the event's text field straight onto the alarm queue. Unlike the
        // media paths, this send is not gated by canRecord and does not refresh the geofence
        // first.
        btnEnviar.setOnClickListener { _ ->
            val manualText: String = editTextMessage.text.toString()

            val packet = EventPacket(
                eventPacketCallback(),
                Date().time,
                alarm,
                packetId,
                RenvaTroApplication.userPreferences().userId(),
                alarmCode,
                DeviceUtils.getDeviceId(this@MapAlarmsActivity),
                latitude,
                longitude,
                accuracy,
                positionMethod,
                Math.round(DeviceUtils.getBatteryLevel(this@MapAlarmsActivity)),
                Math.round(course),
                alarmTypeCode(),
                "",
                "",
                manualText,
                "",
                geofenceStatus
            )
            Log.d(TAG, packet.buildJson())
            PacketQueueManager.getInstance().sendPacket(packet, alarmQueueId)
            contentButtons.visibility = View.VISIBLE
            llMessage.visibility = View.GONE
            editTextMessage.setText("")
        }
        buttonWriteMessage = findViewById(R.id.buttonWriteMessage)
        buttonWriteMessage.setOnClickListener { _ ->
            contentButtons.visibility = View.GONE
            llMessage.visibility = View.VISIBLE
        }
        val activityRootView: View = findViewById(R.id.vieContentPage)
        // Hide the map while the soft keyboard takes more than 15% of the screen
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            activityRootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = activityRootView.rootView.height
            // For example, with a root height of 2000 px and a visible bottom at 1400 px, the
            // keyboard takes 600 px. That is more than 300 px, so the map is hidden.
            val keypadHeight = (screenHeight - r.bottom).toDouble()
            rlMap.setVisibility(if (keypadHeight > screenHeight * 0.15) View.GONE else View.VISIBLE)
        }
        layoutFirstRow = findViewById(R.id.layoutFirstRow)
        tvGrabar = findViewById(R.id.tvGrabar)
        buttonVoiceMessage = findViewById(R.id.buttonVoiceMessage)
        // A disabled button, or a video press in progress, consumes the touch without acting. A
        // press while canRecord is false still marks recordingTouchActive, which blocks video
        // presses until the release.
        buttonVoiceMessage.setOnTouchListener { v, event ->
            if (!buttonVoiceMessage.isEnabled) return@setOnTouchListener true
            if (!pressingRecord) {
                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        recordingTouchActive = true
                        if (!canRecord) return@setOnTouchListener true
                        vibrator.vibrate(200L)
                        v.setPressed(true)
                        recordingDuration = 0L
                        updateRecordingTime()
                        buttonWriteMessage.setVisibility(View.GONE)
                        buttonGallery.setVisibility(View.GONE)

                        tvGrabar.setTextColor(Color.BLACK)
                        layoutFirstRow.setCardBackgroundColor(Color.WHITE)
                        layoutRecording.setVisibility(View.VISIBLE)
                        startVoiceRecording()
                    }

                    // Any way the touch can end, including a slide outside or a cancel, stops the
                    // recording through resetVoiceUi.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_UP -> {
                        resetVoiceUi()
                        recordingTouchActive = false
                        return@setOnTouchListener false
                    }
                }
            }
            true
        }
        updateButtonsVisibility()
        layoutRecording = findViewById<View>(R.id.layoutRecording) as LinearLayout
        textRecording = findViewById<View>(R.id.textRecording) as TextView
        // Created after the touch listener is installed, but before any press can start the timers
        // that post to these handlers.
        recordTimerHandler = RecordTimerHandler(this)
        stopRecordingHandler = StopRecordingHandler(this)
        val alarmNameLabel = findViewById<View>(R.id.alarmNameLabel) as TextView
        // A configured name takes priority over the built-in string. I AM HERE and other alarms
        // keep the layout's default label.
        if (alarm == "SOS") {
            if (RenvaTroApplication.globalConfig().sosName() != "") {
                alarmNameLabel.text = RenvaTroApplication.globalConfig().sosName()
            } else {
                alarmNameLabel.setText(R.string.panic)
            }
        } else if (alarm == "ON MY WAY") {
            if (RenvaTroApplication.globalConfig().onMyWayName() != "") {
                alarmNameLabel.text = RenvaTroApplication.globalConfig().onMyWayName()
            } else {
                alarmNameLabel.setText(R.string.on_the_go)
            }
        } else if (alarm == "FIRE") {
            if (RenvaTroApplication.globalConfig().fireName() != "") {
                alarmNameLabel.text = RenvaTroApplication.globalConfig().fireName()
            } else {
                alarmNameLabel.setText(R.string.fire)
            }
        } else if (alarm == "ASSISTANCE") {
            if (RenvaTroApplication.globalConfig().assistanceName() != "") {
                alarmNameLabel.text = RenvaTroApplication.globalConfig().assistanceName()
            } else {
                alarmNameLabel.setText(R.string.assistance)
            }
        }
    }

    /**
     * The fragment is removed first, which restarts the paused audio. A video saved after the user
     * cancelled is not uploaded.
     */
    override fun onVideoSaved(uri: String, name: String) {
        removeVideoFragment()
        if (!cancelledByUser) {
            Log.d(TAG, "videoPath2: $videoPath")
            // photoFile is pointed at the video too, so it always tracks the last media file.
            photoFile = File(videoPath)
            sendVideo()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment?.view?.let { ViewUtils.prepare(it) }
        this.googleMap = googleMap
        // Only disables the my-location button. Markers come from showMapLocation once positions
        // arrive.
        googleMap.uiSettings?.isMyLocationButtonEnabled = false
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a successful capture, logs the video and sends it. The paused audio is restarted
        // whatever the result.
        if (requestCode == ACTION_TAKE_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                val timestamp = DeviceUtils.getTimestamp()
                Logger().logEvent(
                    alarm, timestamp.substring(0, 8), timestamp.substring(8, 14),
                    "VIDEO RECORDED: $videoPath", alarmCode, ""
                )
                sendVideo()
            }
            restartAudioService()
        }
        if (requestCode == REQUEST_SEND_SMS) {
            Log.d(TAG, "SMS Return from intent")
            // Coming back from the SMS screen sends the next contact in the countdown, if any are
            // left.
            if (pendingSmsCount > 0) {
                sendSmsToContacts(alarm)
            }
        }
    }

    // Going back is disabled while the alarm is active
    override fun onBackPressed() {
    }

    /**
     * Restores any saved position, packet id and pending media first. A missing configuration
     * finishes the screen before anything else is set up. Receivers and launchers are registered
     * before the queues, views and alarm service. The marker title and image URL are set last, so
     * they take effect from the first position update.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        RenvaTroApplication.appManager().setUpdateListener(this)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PHOTO_PATH")) {
                photoPath = savedInstanceState.getString("PHOTO_PATH")
                if (savedInstanceState.containsKey("SIMPLE_PHOTO_PATH")) {
                    simplePhotoName =
                        savedInstanceState.getString("SIMPLE_PHOTO_PATH")
                    try {
                        photoFile = File(photoPath)
                    } catch (e: Exception) {
                        photoPath = null
                        simplePhotoName = null
                    }
                }
            }
            if (savedInstanceState.containsKey("VIDEO_PATH")) {
                videoPath = savedInstanceState.getString("VIDEO_PATH")
                if (savedInstanceState.containsKey("SIMPLE_VIDEO_PATH")) {
                    simpleVideoName =
                        savedInstanceState.getString("SIMPLE_VIDEO_PATH")
                    try {
                        photoFile = File(videoPath)
                    } catch (e: Exception) {
                        videoPath = null
                        simpleVideoName = null
                    }
                }
            }
            // A recreated screen keeps its packet id and leaves the alarm counter alone. Only a
            // new alarm takes a fresh id and sets the counter to zero.
            if (savedInstanceState.containsKey("PACKET_ID")) {
                packetId = savedInstanceState.getInt("PACKET_ID")
            } else {
                packetId = RenvaTroApplication.appManager().nextPacketId()
                RenvaTroApplication.userPreferences().setAlarmCounter(0)
            }
            if (savedInstanceState.containsKey("FIRST_ALARM_SENT")) {
                firstAlarmSent =
                    savedInstanceState.getBoolean("FIRST_ALARM_SENT")
            }
            if (savedInstanceState.containsKey("POSITION_LATITUDE")) {
                latitude = savedInstanceState.getString("POSITION_LATITUDE")!!
            }
            if (savedInstanceState.containsKey("POSITION_LONGITUDE")) {
                longitude =
                    savedInstanceState.getString("POSITION_LONGITUDE")!!
            }
            if (savedInstanceState.containsKey("POSITION_ACCURACY")) {
                accuracy =
                    savedInstanceState.getString("POSITION_ACCURACY")!!
            }
            if (savedInstanceState.containsKey("POSITION_BEARING")) {
                course = savedInstanceState.getFloat("POSITION_BEARING")
            }
            if (savedInstanceState.containsKey("POSITION_METHOD")) {
                positionMethod =
                    savedInstanceState.getString("POSITION_METHOD")!!
            }
        } else {
            packetId = RenvaTroApplication.appManager().nextPacketId()
            RenvaTroApplication.userPreferences().setAlarmCounter(0)
        }
        // Nothing else is set up when no configuration is loaded: the screen closes through
        // finishAlarm straight away.
        if (RenvaTroApplication.configRepository().config() == null) {
            finishAlarm()
            return
        }
        registerReceivers()
        setContentView(R.layout.map)
        // Activity result launchers have to be registered during creation, before the activity
        // starts.
        registerImagePicker()
        registerCameraLauncher()
        if (intent != null) {
            val extras = getIntent().extras
            alarmCode = extras?.getString("code")
            cancelCode = extras?.getString("cancelCode")
            alarm = extras?.getString("alarm") ?: ""
            fromService =
                getIntent().getBooleanExtra("fromService", false)
            // Any start without a mode counts as "alarm_fired". Only "alarm_delayed" changes what
            // finishAlarm does.
            mode = extras?.getString("mode") ?: "alarm_fired"
            // A push action opens the chat screen on top of this one, while the alarm screen stays
            // underneath.
            if (getIntent().hasExtra("push_action")) {
                startActivity(Intent(this, ChatActivity::class.java))
            }
        }
        // Prepare the sending queue
        alarmQueueId =
            if (alarm == "ON MY WAY") OnMyWayService.QUEUE_ID else {
                PacketQueueManager.getInstance()
                    .createQueue(HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)))
            }
        // Prepare the uploading queue
        var path: String
        try {
            // URL-encoding turns the backslash into %5C. The fallback literal is the same encoded
            // value.
            path = URLEncoder.encode(
                "sharedimages\\postimages",
                "UTF-8"
            )
        } catch (e1: UnsupportedEncodingException) {
            path = "sharedimages%5Cpostimages"
        }
        val route: String =
            "/rest/upload/new?Oauth_Token=YOUR_OAUTH_TOKEN&search=renvatroMiscFile&path=" + path + FileUtils.getCacheBusterParam(
                false
            )
        val uploadHost = RenvaTroApplication.globalConfig().uploadHost()
        uploadQueueId =
            PacketQueueManager.getInstance().createQueue(UploadSender(route, uploadHost))
        bindViews()
        // Plays the ON MY WAY sound only on a fresh start, and only when one is configured that
        // differs from the no-sound entry. The sound name is lowercased and looked up as a raw
        // resource. Any failure is only printed.
        if (savedInstanceState == null && alarm == "ON MY WAY") {
            val userAlarmSound: String = resources.getString(R.string.no_sound)
            val timerAlarmConfiguration = RenvaTroApplication.userPreferences().timerAlarmConfiguration()
            if (timerAlarmConfiguration != null && timerAlarmConfiguration.sound != null
                && userAlarmSound != timerAlarmConfiguration.sound
            ) {
                try {
                    val alarmSoundName: String =
                        timerAlarmConfiguration.sound!!.lowercase(Locale.getDefault())
                    val soundIdentifier: Int = resources.getIdentifier(
                        alarmSoundName,
                        "raw", packageName
                    )
                    alarmPlayer = MediaPlayer.create(this@MapAlarmsActivity, soundIdentifier)
                    alarmPlayer!!.setLooping(false)
                    alarmPlayer!!.setVolume(10f, 10f)
                    alarmPlayer!!.start()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        val iconAlarm = findViewById<View>(R.id.iconAlarm) as ImageView

        // SOS shares the ON MY WAY icon. FIRE uses one of two icons, depending on whether a custom
        // fire name is set.
        if (alarm == "ON MY WAY") {
            ViewUtils.setImage(iconAlarm, R.drawable.ic_p_on_my_way)
        } else if (alarm == "SOS") {
            ViewUtils.setImage(iconAlarm, R.drawable.ic_p_on_my_way)
        } else if (alarm == "FIRE") {
            if (RenvaTroApplication.globalConfig().fireName() != "") {
                ViewUtils.setImage(iconAlarm, R.drawable.ic_pos_topbar_pantitle)
            } else {
                ViewUtils.setImage(iconAlarm, R.drawable.ic_pos_pantitle_fire_origi)
            }
        } else if (alarm == "ASSISTANCE") {
            ViewUtils.setImage(iconAlarm, R.drawable.ic_p_assistance)
        }
        if (isPowerSaveMode()) {
            Logger().log("PowerSaving is On: ")
            Toast.makeText(this, "Desactive el modo de ahorro de energía", Toast.LENGTH_LONG)
                .show()
        }

        setupViews()
        // The send status at start follows the finish button, which setupViews enabled from the
        // restored firstAlarmSent.
        if (!mBtnFinish.isEnabled) {
            packetStatusImage.setImageResource(R.drawable.icon_check_off)
            packetStatusImage.setVisibility(View.GONE)
            tvState.setText(getString(R.string.sending))
        } else {
            packetStatusImage.setImageResource(R.drawable.ic_pos_enviado)
            packetStatusImage.setVisibility(View.VISIBLE)
            tvState.setText(getString(R.string.sent))
        }
        // The background service is started only when it is not already running. It gets this
        // screen's queue id and packet id, so its packets join the same alarm.
        if (!RenvaTroApplication.appManager().isServiceRunning(AlarmBackgroundService::class.java)) {
            RenvaTroApplication.appManager()
                .startAlarmService(alarm, alarmCode, cancelCode, alarmQueueId, packetId)
        }
        val title: String? = RenvaTroApplication.accountData()?.markerSettings()?.markerLabel()
        markerTitle = title ?: ""
        // Built now, and used for the marker icon from the next addMarker call onward.
        imageUrl = ImageUrlBuilder.instance.buildAccountImageUrl(
            RenvaTroApplication.globalConfig().accountCode(),
            RenvaTroApplication.userPreferences().userId().toString()
        )
        requestPendingPermissions(pendingPermissions)
    }

    /**
     * Unregisters the listener and receivers, stops the blink, timers and Picasso, and dismisses
     * any open dialog. An unfinished alarm is logged as terminated. A failure to unregister is
     * only printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RenvaTroApplication.appManager().setUpdateListener(null)
        if (!alarmFinished) {
            val timestamp = DeviceUtils.getTimestamp()
            Logger().logEvent(
                "APPLICATION TERMINATED DURING ALARM", timestamp.substring(0, 8), timestamp.substring(8, 14),
                "", "", ""
            )
        }
        blinkAnimator?.cancel()
        blinkAnimator = null
        picasso?.shutdown()
        try {
            unregisterReceiver(positionReceiver)
            unregisterReceiver(sendContactsReceiver)
            unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (recordingTimer != null) {
            recordingTimer!!.cancel()
        }
        if (recordingDisplayTimer != null) {
            recordingDisplayTimer!!.cancel()
        }
        val alertDialog = dialog
        if (alertDialog != null) {
            alertDialog.dismiss()
            dialog = null
        }
    }

    /**
     * Cleared on every pause. onResume sets it again through updateButtonsVisibility while media
     * stays restricted, and then starts a new forced recording.
     */
    override fun onPause() {
        super.onPause()
        videoRestricted = false
    }

    override fun onResume() {
        super.onResume()
        updateButtonsVisibility()
        if (videoRestricted) {
            startVideoRecording()
        }
    }

    /**
     * Saves the finish button state as FIRST_ALARM_SENT. Photo and video paths are saved only
     * while their short names are still set, that is, before their event has gone out. The
     * position fields are always saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("FIRST_ALARM_SENT", mBtnFinish.isEnabled())
        outState.putInt("PACKET_ID", packetId)
        if ((simplePhotoName != null) && (photoPath != null)) {
            outState.putString("PHOTO_PATH", photoPath)
            outState.putString("SIMPLE_PHOTO_PATH", simplePhotoName)
        }
        if ((simpleVideoName != null) && (videoPath != null)) {
            outState.putString("VIDEO_PATH", videoPath)
            outState.putString("SIMPLE_VIDEO_PATH", simpleVideoName)
        }
        outState.putString("POSITION_LATITUDE", latitude)
        outState.putString("POSITION_LONGITUDE", longitude)
        outState.putString("POSITION_ACCURACY", accuracy)
        outState.putFloat("POSITION_BEARING", course)
        outState.putString("POSITION_METHOD", positionMethod)
        super.onSaveInstanceState(outState)
    }
}
