/*
 * Acts as the process-wide Application. onCreate builds three shared holders: global data, login
 * configuration and server data. It publishes them through many companion aliases, restores stored
 * state from the local database and preferences, and registers the lifecycle callbacks, the event
 * bus subscriber and two broadcast receivers. Most members pair a holder field with a database
 * table or a SharedPreferences file, so the save and clear methods keep memory and storage in
 * step. Alarms, tracking, the power button listener, heartbeats and pending-event delivery run as
 * services or AlarmManager entries, and trackingStarted decides between starting
 * TrackingNewService and broadcasting to it. A login response goes through saveLoginResponse into
 * storage and then starts the image, alert and home menu downloads.
 */
package com.renvatro.android.smartpanicsNG.application

import app.loader.ButtonsLoader
import app.loader.IconTabsLoader
import app.loader.ProfilePostLoader
import app.model.AlarmCodes
import app.model.IconTabsData
import app.net.HybridSender
import app.net.PacketQueueManager
import app.request.LoginRequest
import app.settings.AppSettings
import app.util.FileUtils
import background.IoScheduler
import com.google.firebase.FirebaseApp
import flic1.Flic1Manager
import io.reactivex.observers.DisposableObserver
import location.Destination
import location.LocationService
import mainthread.MainThreadScheduler
import subscriber.BannerSubscriber
import tracking.TrackingSettings
import alarm.AlarmStore
import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import remote.api.ApiClient
import bus.NoHomeUrlEvent
import buttons.ButtonPreferences
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.AlarmEvent
import com.renvatro.android.smartpanicsNG.domain.PendingEvent
import com.renvatro.android.smartpanicsNG.domain.DownloadItem
import com.renvatro.android.smartpanicsNG.domain.Language
import com.renvatro.android.smartpanicsNG.domain.LocationPosition
import com.renvatro.android.smartpanicsNG.domain.SavedDevice
import com.renvatro.android.smartpanicsNG.domain.TimerAlarm
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import com.renvatro.android.smartpanicsNG.service.impl.BatteryService
import com.renvatro.android.smartpanicsNG.service.impl.HeartBeatService
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService
import com.renvatro.android.smartpanicsNG.service.impl.SendPendingEventService
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService
import com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation
import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener
import com.renvatro.android.smartpanicsNG.widget.WidgetProvider
import app.settings.ConfigPreferences
import core.AppServer
import core.BaseApplication
import db.DbHelper
import events.EventsStore
import geofence.DealerGeofence
import geofence.Geofence
import helpers.AlertsDownloadTask
import app.util.AppConstants
import helpers.ColumnLayoutListener
import app.util.ExtraDownloadListener
import app.util.PermissionHelper
import app.util.ReceiverCompat
import helpers.UrlUtils
import app.remote.ConfigValueLoader
import app.remote.GeofenceLoader
import app.remote.SecurityModulesLoader
import location.AppLocationManager
import app.log.Logger
import media.MediaSettingsStore
import model.ExtraButton
import model.AlarmSettings
import network.NetworkHelper
import prefs.PreferenceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.net.SmsQueue
import session.SessionPreferences
import settings.SettingsStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.RejectedExecutionException
import android.app.Application
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import events.HomeButtonsChangedEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.AppPaths

/**
 * Parent class of the application.
 */
class RenvaTroApplication : BaseApplication(), OnMapsSdkInitializedCallback, Configuration.Provider, IApplication {

    /**
     * Set by other code; not read in this class.
     */
    var currentContext: Context? = null
    lateinit var smsQueue: SmsQueue
    /**
     * Filled in onCreate from the system sensor service.
     */
    var sensorManager: SensorManager? = null
        private set
    /**
     * The default accelerometer, or null on a device that has none.
     */
    var sensor: Sensor? = null
        private set
    /**
     * Created in onCreate. Its callback there turns any reported count of at least delayTime into
     * an SOS alarm.
     */
    var columnLayoutListener: ColumnLayoutListener? = null
        private set
    var geofenceFlag = false
    /**
     * Set through setAlarmActive, alarmInProgress and the cancel receiver, and cleared by
     * clearAlarm. sendAlarmToForeground opens the alarm map only while it is true.
     */
    var isAlarmRunning = false
    var isSos = false
    /**
     * The setter is renamed setScanningValue on the JVM, which leaves the name setScanning free
     * for the explicit setScanning(Boolean) function further down.
     */
    @set:JvmName("setScanningValue")
    var isScanning = false
    var bluetoothBusy = false
    var messageCode: String? = null

    /**
     * Added to ProcessLifecycleOwner in onCreate. checkAlarm and sendAlarmToForeground test its
     * foreground flag, while startAlarmService tests the one in AppLifecycleCallbacks.
     */
    var lifecycleListener = ForegroundBackgroundListener()
    var crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    var locationManager = AppLocationManager()
    /**
     * Returned inside the configuration built by getWorkManagerConfiguration.
     */
    var workerFactory: WorkerFactory = WorkerFactory.getDefaultWorkerFactory()

    /**
     * A second drawable decoded from the same background file as background; loadImages keeps it
     * only when it decoded to a bitmap.
     */
    var backgroundDrawable: BitmapDrawable? = null
        private set
    /**
     * Held weakly, so this application object does not keep the home screen in memory. It is set
     * by setMainAppActivity.
     */
    private var mainActivityRef: WeakReference<HomeActivity>? = null
    /**
     * Records whether startBatteryService last started or stopped BatteryService.
     */
    private var batteryServiceEnabled = false
    /**
     * Starts true and is cleared after the first GPS-off event, so checkLocationPermissions sends
     * that event at most once per process.
     */
    private var locationCheck = true
    private var trackingWorker: OneTimeWorkRequest? = null
    private var workManager: WorkManager? = null
    /**
     * True once scheduleTrackingWork has enqueued the worker. It blocks further enqueues until
     * stopTrackingService resets it.
     */
    private var addedEvents = false
    /**
     * Assigned in onCreate; currentActivity and scheduleAlarmScreenOnResume throw if they are read
     * earlier.
     */
    private lateinit var appLifecycleCallback: AppLifecycleCallbacks
    private lateinit var cancelAlarmReceiver: BroadcastReceiver
    private var alarmEvent: AlarmEvent? = null
    /**
     * Together with mBackgroundService, holds an alarm service start that startAlarmService held
     * back. sendAlarmToForeground releases it through startBackgroundService, which clears both
     * fields.
     */
    private var mActivityAlrService = false
    private var mBackgroundService: Intent? = null
    /**
     * Weak, so the application never keeps a listener alive. It is set by setUpdateListener and
     * read by getUpdateListener.
     */
    private var updateListenerRef: WeakReference<UpdateListener>? = null

    var language: Language? = null
        private set
    var defaultBackground: BitmapDrawable? = null
        private set
    var logo: Bitmap? = null
        private set
    var background: BitmapDrawable? = null
        private set
    /**
     * Long.MIN_VALUE marks that no user activity is recorded. notifyUserActivity sets the current
     * time and resetLastTime restores the marker.
     */
    var lastTime: Long = Long.MIN_VALUE
    /**
     * True once TrackingNewService has been started by startTrackingService or
     * startPowerButtonService. While it is true, both methods only broadcast to the running
     * service.
     */
    private var trackingStarted = false
    /**
     * The threshold for the listener count in onCreate. With the default 4, a reported count of 3
     * does nothing and 4 or more sends an SOS. setDelayTime changes it.
     */
    private var delayTime = 4
    /**
     * Each image clear method sets it true, and clearCache sets it false.
     */
    var cacheValid = true

    /**
     * The getter is renamed prefixValue on the JVM so that it does not clash with the explicit
     * getPrefix function below, which returns the same text.
     */
    @get:JvmName("prefixValue")
    val prefix: String
        get() = "SPIC"

    fun getPrefix(): String = prefix

    /**
     * Empties the stored home button table and marks all five home buttons visible again in
     * memory. The ConfigPreferences copy of these flags is cleared separately by both
     * data-clearing methods.
     */
    private fun resetHomeConfiguration() {
        val db = DbHelper(mContext)
        db.clearTable("home_configuration")
        db.close()

        mAppConfigData.sosButtonVisible = 1
        mAppConfigData.fireButtonVisible = 1
        mAppConfigData.emergencyButtonVisible = 1
        mAppConfigData.onMyWayButtonVisible = 1
        mAppConfigData.iAmHereButtonVisible = 1
    }

    /**
     * Drops the three cached images and deletes their files. Each helper already sets cacheValid,
     * and the last line sets it once more.
     */
    private fun clearImages() {
        clearDefaultBackground()
        clearLogo()
        clearBackground()

        cacheValid = true
    }

    private fun resetLastTime() {
        lastTime = Long.MIN_VALUE
    }

    /**
     * Stops tracking before wiping LOCAL_TRACKING. commit writes synchronously, so the preferences
     * are empty when this method returns.
     */
    private fun clearLocalTracking() {
        stopTrackingService()

        val editor = getSharedPreferences("LOCAL_TRACKING", MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    private fun clearSettings() {
        val editor = getSharedPreferences("SETTINGS", MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Also stops tracking. TRACKING_PREFS holds the counter read by nextSequence, so after this
     * the next sequence starts again at 1.
     */
    private fun clearNotificationPrefs() {
        stopTrackingService()

        val editor = getSharedPreferences(AppConstants.TRACKING_PREFS, MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Starts the alarm service to send an SOS alert.
     */
    private fun sendSosAlarm() {
        // Each call asks PacketQueueManager for a queue whose HybridSender posts to the alarm
        // handler path with a cache-buster parameter. The current packet id is stored before it is
        // passed on.
        startAlarmService(
            "SOS",
            mAppConfigData.sosAlarmCode,
            mAppConfigData.sosCancelAlarmCode,
            PacketQueueManager.getInstance()
                .createQueue(HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true))),
            getAndUpdateLocalPacketId()
        )
    }

    /**
     * Fallback for when the tracking service cannot be started in the foreground. It enqueues one
     * WorkerTrackingLocation request as expedited work, which runs as normal work once the
     * expedited quota is used up. Repeated calls do nothing until stopTrackingService clears
     * addedEvents.
     */
    private fun scheduleTrackingWork() {
        if (!addedEvents) {
            addedEvents = true
            trackingWorker =
                OneTimeWorkRequest.Builder(WorkerTrackingLocation::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            workManager = WorkManager.getInstance(this)
            workManager!!.enqueue(trackingWorker!!)
        }
    }

    /**
     * Always true below Android 12 (S); from 12 on it depends on PermissionHelper.hasPermission.
     */
    private val permissionGranted: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                PermissionHelper.hasPermission(this)

    /**
     * Rebuilds in-memory state from the local tables in a fixed order: images, contacts, server,
     * configuration, language, reader, alerts, packet id, timer alarm and dealer geofences. The
     * feature flags then come from ConfigPreferences. Each cursor is closed before the next query.
     * In tables read row by row into single fields, later rows overwrite earlier ones. The method
     * ends by scheduling pending-event delivery and, unless services are disabled, updating the
     * power button and tracking services.
     */
    private fun loadDatabaseState() {
        loadImages()

        val db = DbHelper(mContext)

        // Create group in memory.
        mAppGlobalData.contacts.clear()

        // Query contacts.
        var cursor = db.query("contacts", null, null)
        if (cursor.moveToFirst()) {
            do {
                // Adds the contact to the list.
                val device = SavedDevice(
                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("number")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("phoneCall")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sms")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sosAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("fireAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("emergencyAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("onMyWayAlarm"))
                )
                mAppGlobalData.contacts.add(device)
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) {
            cursor.close()
        }

        // Query server.
        cursor = db.query("server", null, null)
        if (cursor.moveToFirst()) {
            do {
                // Every row overwrites these fields, so with several server rows the last one read
                // wins.
                mAppServerData.ip = cursor.getString(cursor.getColumnIndexOrThrow("ip"))
                mAppServerData.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"))
                    .toString()
                mAppServerData.name =
                    cursor.getString(cursor.getColumnIndexOrThrow("name"))
                mAppServerData.phone =
                    cursor.getString(cursor.getColumnIndexOrThrow("phone"))
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query configuration.
        cursor = db.query("configuration", null, null)
        if (cursor.moveToFirst()) {
            do {
                // Gets the PIN flag.
                val pin = cursor.getString(cursor.getColumnIndexOrThrow("pin"))

                // Normalises pin to "true" or "false". Any other value, including null, counts as
                // "true" unless it is the empty string: "1234" becomes "true" and "" becomes
                // "false".
                if (pin == "false" || pin == "true") {
                    mAppGlobalData.pin = pin
                } else {
                    if (pin != "") {
                        // Old configuration
                        mAppGlobalData.pin = "true"
                    } else {
                        mAppGlobalData.pin = "false"
                    }
                }

                // Gets the timer.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("timer")) != 0) {
                    mAppGlobalData.timer =
                        cursor.getInt(cursor.getColumnIndexOrThrow("timer"))
                }

                mAppGlobalData.background =
                    cursor.getInt(cursor.getColumnIndexOrThrow("background"))
                mAppGlobalData.sound =
                    cursor.getInt(cursor.getColumnIndexOrThrow("sound"))
                mAppGlobalData.sosOnPowerButton =
                    cursor.getInt(cursor.getColumnIndexOrThrow("sosOnPowerButton"))
                mAppGlobalData.repeatSound =
                    cursor.getInt(cursor.getColumnIndexOrThrow("repeatSound"))
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query language.
        cursor = db.query("language", null, null)
        if (cursor.moveToFirst()) {
            do {
                language = Language(
                    cursor.getString(cursor.getColumnIndexOrThrow("language")),
                    cursor.getString(cursor.getColumnIndexOrThrow("code"))
                )
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) {
            cursor.close()
        }

        // Uses the stored language, or the local phone language when none is stored.
        if (language != null) {
            setLanguage(language!!.code)
        } else {
            // Gets local phone language.
            val lang = resources.configuration.locale.language

            language = Language("", lang)
        }

        // Query the reader configuration.
        cursor = db.query("reader", null, null)
        if (cursor.moveToFirst()) {
            do {
                mAppConfigData.ip =
                    cursor.getString(cursor.getColumnIndexOrThrow("ip")).trim { it <= ' ' }
                mAppConfigData.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"))
                    .toString()
                mAppConfigData.email =
                    cursor.getString(cursor.getColumnIndexOrThrow("email"))
                mAppConfigData.messagePhone =
                    cursor.getString(cursor.getColumnIndexOrThrow("messagePhone"))
                mAppConfigData.callPhone =
                    cursor.getString(cursor.getColumnIndexOrThrow("callPhone"))
                mAppConfigData.sosAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosAlarmCode"))
                mAppConfigData.sosCancelAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosCancelAlarmCode"))
                mAppConfigData.assistanceAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("assistanceAlarmCode"))
                mAppConfigData.assistanceCancelAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("assistanceCancelAlarmCode"))
                mAppConfigData.fireAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("fireAlarmCode"))
                mAppConfigData.fireCancelAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("fireCancelAlarmCode"))
                mAppConfigData.testAlarmCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("testAlarmCode"))
                mAppConfigData.btnFire =
                    cursor.getString(cursor.getColumnIndexOrThrow("btnFire"))
                mAppConfigData.btnAssistance =
                    cursor.getString(cursor.getColumnIndexOrThrow("btnAssistance"))
                mAppConfigData.sosDelayedTimerStartCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedTimerStartCode"))
                mAppConfigData.sosDelayedTimerCancelCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedTimerCancelCode"))
                mAppConfigData.sosDelayedRestorationCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedRestorationCode"))
                mAppConfigData.sosDelayedCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedCode"))
                mAppConfigData.sosDelayedNowCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedNowCode"))
                mAppConfigData.sosDelayedMinCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("sosDelayedMinCode"))
                mAppConfigData.accountId =
                    cursor.getString(cursor.getColumnIndexOrThrow("accountId"))
                mAppConfigData.grupoId =
                    cursor.getString(cursor.getColumnIndexOrThrow("grupoId"))
                mAppConfigData.setEnvioAudioAuto(
                    cursor.getString(cursor.getColumnIndexOrThrow("envioAudioAuto"))
                )
                mAppConfigData.setEnvioVideoAuto(
                    cursor.getString(cursor.getColumnIndexOrThrow("envioVideoAuto"))
                )
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query alerts for the current account.
        cursor = db.query("alerts", null, null)
        // Reads up to 12 extra buttons from the numbered btn_*_1 to btn_*_12 columns. If the row's
        // first name is null or empty, alerts becomes null. Buttons with empty names are skipped,
        // so names in slots 1, 2 and 5 give a list of three. With several rows, the last row
        // decides.
        if (cursor.moveToFirst()) {
            do {
                val test = cursor.getString(cursor.getColumnIndexOrThrow("btn_nombre_1"))

                if (test != null && test != "") {
                    val options = ArrayList<ExtraButton>()
                    for (i in 1..12) {
                        val nombreBoton =
                            cursor.getString(cursor.getColumnIndexOrThrow("btn_nombre_$i"))
                        if (nombreBoton != null && nombreBoton != "") {
                            val option = ExtraButton(
                                cursor.getString(cursor.getColumnIndexOrThrow("btn_nombre_$i")),
                                cursor.getString(cursor.getColumnIndexOrThrow("btn_formato_$i")),
                                cursor.getString(cursor.getColumnIndexOrThrow("btn_url_$i")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("btn_target_$i"))
                            )
                            options.add(option)

                            Log.d(TAG, "ALERTA URL: " + option.getUrl())
                        }
                    }
                    Log.d(TAG, "ALERTAS: $options")

                    mAppConfigData.alerts = options
                } else {
                    mAppConfigData.alerts = null
                }
            } while (cursor.moveToNext())
        } else {
            mAppConfigData.alerts = null
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query packet id.
        cursor = db.query("packetid", null, null)
        if (cursor.moveToFirst()) {
            do {
                // The stored id only restores memory here; getAndUpdateLocalPacketId writes it
                // back.
                mAppGlobalData.packetId = cursor.getInt(cursor.getColumnIndexOrThrow("packetid"))
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query timer alarm.
        cursor = db.query("timerAlarm", null, null)
        if (cursor.moveToFirst()) {
            do {
                // Each row replaces the timer alarm in memory, so the last row wins.
                mAppGlobalData.setTimerAlarm(
                    TimerAlarm(
                        cursor.getInt(cursor.getColumnIndexOrThrow("time")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sound")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("background"))
                    )
                )
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Query geofence dealer.
        cursor = db.query("geocercaDealer", null, null)
        if (cursor.moveToFirst()) {
            do {
                val coords =
                    cursor.getString(cursor.getColumnIndexOrThrow("geocercaCoords"))
                val name =
                    cursor.getString(cursor.getColumnIndexOrThrow("geocercaName"))
                val dispersion =
                    cursor.getInt(cursor.getColumnIndexOrThrow("geocercaDispersion"))

                // Every row is passed to addGeocerca along with its dispersion value.
                mAppGlobalData.addGeocerca(name, dispersion, coords)
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Restores the login settings from the preferences.
        mAppConfigData.sosButtonVisible = ConfigPreferences.getSosButtonVisible()
        mAppConfigData.emergencyButtonVisible = ConfigPreferences.getEmergencyButtonVisible()
        mAppConfigData.fireButtonVisible = ConfigPreferences.getFireButtonVisible()
        mAppConfigData.onMyWayButtonVisible = ConfigPreferences.getOnMyWayButtonVisible()
        mAppConfigData.iAmHereButtonVisible = ConfigPreferences.getIAmHereButtonVisible()
        mAppConfigData.chatEnabled = ConfigPreferences.getChatEnabled()
        mAppConfigData.notificationsEnabled = ConfigPreferences.getNotificationsEnabled()
        mAppConfigData.contactsEnabled = ConfigPreferences.getContactsEnabled()
        mAppConfigData.geofencesEnabled = ConfigPreferences.getGeofencesEnabled()
        mAppConfigData.newsEnabled = ConfigPreferences.getNewsEnabled()
        mAppConfigData.medicalInfoEnabled = ConfigPreferences.getMedicalInfoEnabled()
        mAppConfigData.profileEnabled = ConfigPreferences.getProfileEnabled()
        mAppConfigData.alertsDownloadEnabled = ConfigPreferences.getAlertsDownloadEnabled()
        mAppConfigData.alertsVersion = ConfigPreferences.getAlertsVersion()
        mAppConfigData.trackingInterval = ConfigPreferences.getTrackingInterval()
        mAppConfigData.trackingMode = ConfigPreferences.getTrackingMode()
        mAppConfigData.trackingDistance = ConfigPreferences.getTrackingDistance()
        mAppConfigData.trackingMinSpeed = ConfigPreferences.getTrackingMinSpeed()
        mAppConfigData.trackingBatteryLevel = ConfigPreferences.getTrackingBatteryLevel()
        mAppConfigData.trackingAccuracy = ConfigPreferences.getTrackingAccuracy()
        mAppConfigData.audioEnabled = ConfigPreferences.getAudioEnabled()
        mAppConfigData.videoEnabled = ConfigPreferences.getVideoEnabled()
        mAppConfigData.photoEnabled = ConfigPreferences.getPhotoEnabled()
        mAppConfigData.recordingDuration = ConfigPreferences.getRecordingDuration()
        mAppConfigData.callEnabled = ConfigPreferences.getCallEnabled()
        mAppConfigData.smsEnabled = ConfigPreferences.getSmsEnabled()
        mAppConfigData.emailEnabled = ConfigPreferences.getEmailEnabled()
        mAppConfigData.accountEditable = ConfigPreferences.getAccountEditable()
        mAppConfigData.logoutEnabled = ConfigPreferences.getLogoutEnabled()
        mAppConfigData.helpEnabled = ConfigPreferences.getHelpEnabled()
        mAppConfigData.faqEnabled = ConfigPreferences.getFaqEnabled()
        mAppConfigData.bluetoothEnabled = ConfigPreferences.getBluetoothEnabled()
        mAppConfigData.bluetoothMode = ConfigPreferences.getBluetoothMode()
        mAppConfigData.bluetoothCode = ConfigPreferences.getBluetoothCode()
        mAppConfigData.widgetEnabled = ConfigPreferences.getWidgetEnabled()
        mAppConfigData.wearEnabled = ConfigPreferences.getWearEnabled()

        // Close the database connection.
        db.close()

        // Pending events are retried 3 minutes after every load, whether or not services are
        // disabled.
        scheduleSendPendingEvents(3)
        if (!SessionPreferences.isServicesDisabled()) {
            updatePowerButtonService()
            updateTrackingService()
        }
    }

    /**
     * Listens for the same action that sendCancelAlarm broadcasts, so a cancel from anywhere
     * clears isAlarmRunning. onTerminate unregisters it.
     */
    private fun registerCancelReceiver() {
        cancelAlarmReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.d(TAG, "cancelAlarmReceiver onCancelReceived ")

                this@RenvaTroApplication.isAlarmRunning = false
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.smartpanics.android.protegida.service.impl.CancelAlarmBackgroundService")
        ReceiverCompat.INSTANCE.registerReceiver(this, cancelAlarmReceiver, filter, true)
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the ids of every placed WidgetProvider instance so that
     * all of them refresh. With no widgets placed, the id array is empty.
     */
    private fun updateWidgets() {
        val intent = Intent(this, WidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(applicationContext)
            .getAppWidgetIds(
                ComponentName(
                    applicationContext,
                    WidgetProvider::class.java
                )
            )
        intent.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_IDS,
            ids
        )
        sendBroadcast(intent)
    }

    /**
     * Starts the alarm intent that startAlarmService held back; from Android 8 (O) it must be a
     * foreground start. Clearing both fields afterwards means the held-back alarm starts only
     * once.
     */
    private fun startBackgroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(mBackgroundService)
        } else {
            startService(mBackgroundService)
        }

        mActivityAlrService = false
        mBackgroundService = null
    }

    /**
     * apply writes in the background, unlike the commit calls used for most other preference files
     * here.
     */
    private fun saveUserId(userId: Long) {
        val editor = getSharedPreferences("AWCC", MODE_PRIVATE).edit()
        editor.putLong("AWCC_USER_ID", userId)
        editor.apply()
    }

    private fun saveUserToken(userToken: String?) {
        val editor = getSharedPreferences("AWCC", MODE_PRIVATE).edit()
        editor.putString("AWCC_USER_TOKEN", userToken)
        editor.apply()
    }

    /**
     * Follows TrackingSettings. When the setting is on, BatteryService is started (in the
     * foreground from Android 8); when it is off, the service is stopped. batteryServiceEnabled
     * mirrors the choice.
     */
    private fun startBatteryService() {
        val intentService = Intent(this, BatteryService::class.java)

        if (TrackingSettings.isBatteryServiceEnabled()) {
            // Enable automatic sending.
            batteryServiceEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intentService)
            } else {
                startService(intentService)
            }
        } else {
            // Disable automatic sending.
            stopService(intentService)
            batteryServiceEnabled = false
        }
    }

    /**
     * Requests the group info filtered by GrupoId and CuentaId. The filter JSON is built by
     * concatenation with the ids inserted bare: grupoId 7 and accountId 12 give
     * [{"property":"GrupoId","value":7},{"property":"CuentaId","value":12}]. The current time is
     * passed as the second argument, and GroupInfoCallback handles the answer.
     */
    private fun sendLocationPoint() {
        ApiClient.getService().getGroupInfo(
            "[{\"property\":\"GrupoId\",\"value\":" + mAppConfigData.grupoId + "},{\"property\":\"CuentaId\",\"value\":" + mAppConfigData.accountId + "}]",
            Date().time
        ).enqueue(GroupInfoCallback())
    }

    /**
     * Stores 0 as the next time, so the next scheduleHeartBeat schedules from scratch. It then
     * cancels the AlarmManager entry. The PendingIntent uses the same request code, intent and
     * flag as in scheduleHeartBeat, so it matches the scheduled one.
     */
    private fun cancelHeartBeat() {
        // Update next heart beat time.
        saveNextHeartBeat(0L)

        // Cancel the scheduled heart beat service.
        val pendingIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, HeartBeatService::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        (getSystemService(ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }

    /**
     * Runs only once a server IP is known. The condition reads as: (no fine and no coarse location
     * permission, or GPS off) and locationCheck. So missing both permissions, or GPS being off,
     * sends one GPS-off event per process.
     */
    private fun checkLocationPermissions() {
        if (mAppServerData.ip != null) {
            val receiver = LocationProviderIntentReceiver.getOrCreate(
                PacketQueueManager.getInstance()
                    .createQueue(HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)))
            )

            if ((ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED ||
                        !receiver.isGpsEnabled(mContext)) && locationCheck
            ) {
                receiver.sendGpsOffEvent()
                locationCheck = false
            }
        }
    }

    /**
     * 0 when no heartbeat has been scheduled, or after cancelHeartBeat.
     */
    private val nextHeartBeat: Long
        get() = getSharedPreferences("HEART_BEAT", MODE_PRIVATE).getLong("NEXT_ATTEMPT", 0L)

    private fun saveNextHeartBeat(time: Long) {
        val editor = getSharedPreferences("HEART_BEAT", MODE_PRIVATE).edit()
        editor.putLong("NEXT_ATTEMPT", time)
        editor.commit()
    }

    /**
     * Empties the configuration table and restores the defaults in memory: PIN off, timer 5000,
     * and background, sound, power-button SOS and repeat sound all 0.
     */
    private fun resetConfiguration() {
        val db = DbHelper(mContext)
        db.clearTable("configuration")
        db.close()

        mAppGlobalData.pin = "false"
        mAppGlobalData.timer = 5000
        mAppGlobalData.background = 0
        mAppGlobalData.sound = 0
        mAppGlobalData.sosOnPowerButton = 0
        mAppGlobalData.repeatSound = 0
    }

    /**
     * Keeps one reader row: it is inserted when the table is empty and updated otherwise, with the
     * same 24 columns in the same order. On insert, each value goes through quoteSql; on update,
     * it goes through escapeSql. The alerts table is then emptied and refilled as one row, where
     * non-empty button i fills btn_nombre_i, btn_formato_i, btn_url_i and btn_target_i.
     */
    private fun saveReaderAndAlerts(
        ip: String?, port: String?, message: String?,
        phone: String?, email: String?,
        sosCode: String?, sosCancelCode: String?,
        assistanceCode: String?, assistanceCancelCode: String?,
        fireCode: String?, fireCancelCode: String?,
        testCode: String?,
        btnFire: String?, btnAssistance: String?,
        sosDelayedTimer: String?, sosDelayedCancel: String?,
        sosDelayedRestoration: String?, sosDelayedOne: String?,
        sosDelayedNow: String?, sosDelayedMin: String?,
        accountId: String?, grupoId: String?,
        envioAudioAuto: Int, envioVideoAuto: Int, alerts: ArrayList<ExtraButton>?
    ) {
        val db = DbHelper(mContext)

        // If the configuration does not exist.
        if (DatabaseUtils.queryNumEntries(db.database, "reader") == 0L) {
            // message is written to messagePhone and phone to callPhone, matching the column
            // order.
            db.insert(
                "reader",
                "ip, port, messagePhone, callPhone, email, sosAlarmCode, sosCancelAlarmCode,assistanceAlarmCode, assistanceCancelAlarmCode, fireAlarmCode, fireCancelAlarmCode, testAlarmCode, btnFire, btnAssistance, sosDelayedTimerStartCode, sosDelayedTimerCancelCode, sosDelayedRestorationCode, sosDelayedCode,sosDelayedNowCode, sosDelayedMinCode, accountId, grupoId, envioAudioAuto, envioVideoAuto",
                listOf<Any?>(
                    ip, port, message, phone, email,
                    sosCode, sosCancelCode, assistanceCode,
                    assistanceCancelCode, fireCode, fireCancelCode,
                    testCode, btnFire, btnAssistance,
                    sosDelayedTimer, sosDelayedCancel,
                    sosDelayedRestoration, sosDelayedOne,
                    sosDelayedNow, sosDelayedMin, accountId,
                    grupoId, envioAudioAuto, envioVideoAuto
                ).joinToString(",") { quoteSql(it) }
            )
        }
        // If the configuration exists.
        else {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String?> = ArrayList()
            columns.add("ip")
            columns.add("port")
            columns.add("messagePhone")
            columns.add("callPhone")
            columns.add("email")
            columns.add("sosAlarmCode")
            columns.add("sosCancelAlarmCode")
            columns.add("assistanceAlarmCode")
            columns.add("assistanceCancelAlarmCode")
            columns.add("fireAlarmCode")
            columns.add("fireCancelAlarmCode")
            columns.add("testAlarmCode")
            columns.add("btnFire")
            columns.add("btnAssistance")
            columns.add("sosDelayedTimerStartCode")
            columns.add("sosDelayedTimerCancelCode")
            columns.add("sosDelayedRestorationCode")
            columns.add("sosDelayedCode")
            columns.add("sosDelayedNowCode")
            columns.add("sosDelayedMinCode")
            columns.add("accountId")
            columns.add("grupoId")
            columns.add("envioAudioAuto")
            columns.add("envioVideoAuto")
            values.add(escapeSql(ip))
            values.add(escapeSql(port))
            values.add(escapeSql(message))
            values.add(escapeSql(phone))
            values.add(escapeSql(email))
            values.add(escapeSql(sosCode))
            values.add(escapeSql(sosCancelCode))
            values.add(escapeSql(assistanceCode))
            values.add(escapeSql(assistanceCancelCode))
            values.add(escapeSql(fireCode))
            values.add(escapeSql(fireCancelCode))
            values.add(escapeSql(testCode))
            values.add(escapeSql(btnFire))
            values.add(escapeSql(btnAssistance))
            values.add(escapeSql(sosDelayedTimer))
            values.add(escapeSql(sosDelayedCancel))
            values.add(escapeSql(sosDelayedRestoration))
            values.add(escapeSql(sosDelayedOne))
            values.add(escapeSql(sosDelayedNow))
            values.add(escapeSql(sosDelayedMin))
            values.add(escapeSql(accountId))
            values.add(escapeSql(grupoId))
            // The two Int flags are written as their decimal text.
            values.add(envioAudioAuto.toString())
            values.add(envioVideoAuto.toString())

            db.update("reader", columns, values)
        }

        // Update alerts of the current account.
        db.clearTable("alerts")

        if (alerts != null && alerts.size > 0) {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()
            // The slot number is the button's position in the list, not a running count. Buttons
            // A, empty and C fill slots 1 and 3. loadDatabaseState reads back only slots 1 to 12.
            for (i in 1..alerts.size) {
                val option = alerts[i - 1]
                if (option.getButtonName() != "") {
                    columns.add("btn_nombre_$i")
                    columns.add("btn_formato_$i")
                    columns.add("btn_url_$i")
                    columns.add("btn_target_$i")
                    values.add(quoteSql(option.getButtonName()))
                    values.add(quoteSql(option.getFormat()))
                    values.add(quoteSql(option.getUrl()))
                    values.add(quoteSql(option.getTarget()))
                }
            }

            val columnsJoin = TextUtils.join(", ", columns)
            val valuesJoin = TextUtils.join(", ", values)
            // Skips the insert when every button name was empty, leaving the alerts table empty.
            if (columnsJoin != "" && valuesJoin != "") {
                db.insert("alerts", columnsJoin, valuesJoin)
            }
        }
        db.close()
    }

    /**
     * Only NetworkHelper is told; nothing is stored here.
     */
    private fun setLanguage(code: String?) {
        NetworkHelper.setLanguage(code)
    }

    // DbHelper binds update values as parameters, so they are passed as they are.
    private fun escapeSql(value: String?): String? {
        return value
    }

    /**
     * Builds an SQL literal. null becomes NULL; anything else is quoted with each single quote
     * doubled, so O'Neil becomes 'O''Neil'. Non-strings go through toString, so 5 becomes '5'.
     */
    private fun quoteSql(value: Any?): String {
        if (value == null) return "NULL"
        return "'" + value.toString().replace("'", "''") + "'"
    }

    /**
     * Empties the dealer geofence table read by loadDatabaseState (SQLite matches table names
     * regardless of case) and the in-memory geofence list.
     */
    fun clearGeofences() {
        val db = DbHelper(mContext)
        db.clearTable("geoCercaDealer")
        db.close()
        mAppGlobalData.geocercas.clear()
    }

    /**
     * Clears the Geocerca data table.
     */
    fun clearGeocerca() {
        // Only the table is emptied; getGeofences reads it directly, so no in-memory copy needs
        // clearing.
        val db = DbHelper(mContext)
        db.clearTable("geocerca")
        db.close()
    }

    /**
     * Stores the current packet id and returns it.
     */
    fun getAndUpdateLocalPacketId(): Int {
        // Does not increment anything. It writes the in-memory packetId to the packetid table and
        // returns it, so two calls in a row return the same id unless mAppGlobalData.packetId
        // changes in between.
        val packetId: Int = mAppGlobalData.packetId

        val db = DbHelper(mContext)
        val columns: MutableList<String> = ArrayList()
        val values: MutableList<String> = ArrayList()
        columns.add("packetid")
        values.add(packetId.toString())
        db.update("packetid", columns, values)
        db.close()

        return packetId
    }

    /**
     * Returns every queued row in query order. Each row's _id is kept as text so it can be passed
     * back to deleteDelayedEvent.
     */
    fun getDelayedEvents(): ArrayList<PendingEvent> {
        val events = ArrayList<PendingEvent>()
        val db = DbHelper(mContext)
        val cursor = db.query("delayed_events_queue", null, null)!!
        if (cursor.moveToFirst()) {
            do {
                val event = PendingEvent()
                event.setDbId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")).toString())
                event.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")))
                event.setData(cursor.getString(cursor.getColumnIndexOrThrow("data")))
                events.add(event)
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()
        db.close()
        return events
    }

    /**
     * Overwrites all four counters at once. The alarmStarts, appStarts, configurationCount and
     * getAlarmRestoration getters read them back, each defaulting to 0.
     */
    fun saveSecurityCounters(appStarts: Int, alarmStarts: Int, alarmRestoration: Int, configuration: Int) {
        val editor = getSharedPreferences("SECURITY", MODE_PRIVATE).edit()
        editor.putInt("APP_STARTS", appStarts)
        editor.putInt("ALARM_STARTS", alarmStarts)
        editor.putInt("ALARM_RESTORATION", alarmRestoration)
        editor.putInt("CONFIGURATION", configuration)
        editor.commit()
    }

    fun setSmsBackupEnabled(enabled: Int) {
        val sharedPreferences = getSharedPreferences(AppConstants.SMS_BACKUP_PREFS, MODE_PRIVATE)
        // A missing value reads as 0. A log line is written only when the value actually changes,
        // with 1 logged as enabled and any other value as disabled.
        if (enabled != sharedPreferences.getInt("enabled", 0)) {
            Logger().log("SMS Backup is now " + (if (enabled == 1) "ENABLED" else "DISABLED"))
        }
        val editor = sharedPreferences.edit()
        editor.putInt("enabled", enabled)
        editor.commit()
    }

    /**
     * The port is reset to "0" rather than null, while the ip, name and phone become null.
     */
    fun clearServer() {
        val db = DbHelper(mContext)
        db.clearTable("server")
        db.close()

        mAppServerData.ip = null
        mAppServerData.port = "0"
        mAppServerData.name = null
        mAppServerData.phone = null
    }

    fun getAlarmRestoration(): Int {
        return getSharedPreferences("SECURITY", MODE_PRIVATE).getInt("ALARM_RESTORATION", 0)
    }

    fun setDelayTime(delayTime: Int) {
        this.delayTime = delayTime
    }

    /**
     * Empties the reader table and resets every reader field. Button labels become empty strings
     * and the account id becomes "0" rather than null.
     */
    fun clearReader() {
        val db = DbHelper(mContext)
        db.clearTable("reader")
        db.close()

        mAppConfigData.ip = null
        mAppConfigData.port = "0"
        mAppConfigData.email = null
        mAppConfigData.messagePhone = null
        mAppConfigData.callPhone = null
        mAppConfigData.sosAlarmCode = null
        mAppConfigData.sosCancelAlarmCode = null
        mAppConfigData.assistanceAlarmCode = null
        mAppConfigData.assistanceCancelAlarmCode = null
        mAppConfigData.fireAlarmCode = null
        mAppConfigData.fireCancelAlarmCode = null
        mAppConfigData.testAlarmCode = null
        mAppConfigData.btnFire = ""
        mAppConfigData.btnAssistance = ""
        mAppConfigData.sosDelayedTimerStartCode = null
        mAppConfigData.sosDelayedTimerCancelCode = null
        mAppConfigData.sosDelayedRestorationCode = null
        mAppConfigData.sosDelayedCode = null
        mAppConfigData.sosDelayedNowCode = null
        mAppConfigData.sosDelayedMinCode = null
        mAppConfigData.accountId = "0"
        mAppConfigData.grupoId = null
        mAppConfigData.setEnvioAudioAuto("0")
        mAppConfigData.setEnvioVideoAuto("0")
        mAppConfigData.setAutoSendMode("0")
    }

    val alarmStarts: Int
        get() = getSharedPreferences("SECURITY", MODE_PRIVATE).getInt("ALARM_STARTS", 0)

    val appStarts: Int
        get() = getSharedPreferences("SECURITY", MODE_PRIVATE).getInt("APP_STARTS", 0)

    /**
     * The timer alarm table holds a single row: it is inserted when empty and updated otherwise,
     * and the in-memory copy is then replaced.
     */
    fun saveTimerAlarm(timerAlarmConfiguration: TimerAlarm) {
        val db = DbHelper(mContext)

        // If the configuration does not exist.
        if (DatabaseUtils.queryNumEntries(db.database, "timerAlarm") == 0L) {
            db.insert(
                "timerAlarm",
                "time, sound, background",
                "'" + timerAlarmConfiguration.getSecons() + "', '" +
                        timerAlarmConfiguration.getSound() + "', '" +
                        timerAlarmConfiguration.getBackground() + "'"
            )
        }
        // If the configuration exists.
        else {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()

            columns.add("time")
            columns.add("sound")
            columns.add("background")

            values.add(timerAlarmConfiguration.getSecons().toString())
            values.add(timerAlarmConfiguration.getSound())
            values.add(timerAlarmConfiguration.getBackground().toString())

            db.update("timerAlarm", columns, values)
        }

        // Closes the connection with the database.
        db.close()

        mAppGlobalData.setTimerAlarm(timerAlarmConfiguration)
    }

    val configurationCount: Int
        get() = getSharedPreferences("SECURITY", MODE_PRIVATE).getInt("CONFIGURATION", 0)

    /**
     * Packs the alarm into an AlarmBackgroundService intent. When the app is in the background and
     * PermissionHelper denies on Android 12 or later, the intent is held back and started on the
     * next resume of a non-splash activity. Otherwise it starts now and any held intent is
     * dropped. Below Android 12, permissionGranted is always true, so the start is never held
     * back.
     */
    fun startAlarmService(
        alarm: String?,
        code: String?,
        cancelCode: String?,
        queueId: Long,
        packetId: Int
    ) {
        val intentService = Intent(this, AlarmBackgroundService::class.java)
        intentService.putExtra("ALARM", alarm)
        intentService.putExtra("CODE", code)
        intentService.putExtra("CANCEL_CODE", cancelCode)
        intentService.putExtra("QUEUE_ID", queueId)
        intentService.putExtra("PACKET_ID", packetId)

        if (!AppLifecycleCallbacks.isInForeground() && !permissionGranted) {
            // Started once the application is back in the foreground.
            mActivityAlrService = true
            mBackgroundService = intentService
        } else {
            mActivityAlrService = false
            mBackgroundService = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intentService)
            } else {
                startService(intentService)
            }
        }
    }

    /**
     * Drops the logo, deletes its file and sets cacheValid.
     */
    fun clearLogo() {
        logo = null
        val file = File(AppConstants.LOGO_IMAGE_PATH)
        if (file.exists()) {
            file.delete()
        }
        cacheValid = true
    }

    /**
     * Starts cls (in the foreground from Android 8) unless three things all hold: cls is
     * GarnetButtonService or KbeaconButtonService, the action is START_SCAN, and either
     * bluetoothBusy is set or the permission is missing. A START_SCAN to KbeaconButtonService
     * while bluetoothBusy is true is refused. Any other action to it always starts.
     */
    fun startBluetoothService(cls: Class<*>, action: String?) {
        val logger = Logger()
        logger.debug(cls.name, "startBluetoothService")

        if (cls != GarnetButtonService::class.java && cls != KbeaconButtonService::class.java ||
            !bluetoothBusy && PermissionHelper.hasPermission(this) ||
            action != "START_SCAN"
        ) {
            val bluetoothService = Intent(this, cls)
            if (action != null) {
                bluetoothService.action = action
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(bluetoothService)
            } else {
                startService(bluetoothService)
            }
            logger.debug(cls.name, "Starting service")
        } else {
            logger.debug(cls.name, "returning")
        }
    }

    /**
     * The first call starts TrackingNewService with the start action. While trackingStarted is
     * true, later calls only broadcast the check action. With force, Android 8 to 11 start it in
     * the foreground, while 12 and later start nothing yet still set trackingStarted. Without
     * force on 8 or later, a foreground start that throws falls back to scheduleTrackingWork.
     * Below 8, both paths reach startService.
     */
    fun startTrackingService(force: Boolean) {
        // Records the process foreground state as a Crashlytics custom key, so it appears with
        // later crash reports.
        crashlytics.setCustomKey("App is in Foreground: ", lifecycleListener.foreground)
        if (trackingStarted) {
            val intent = Intent()
            intent.action = "com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE"
            sendBroadcast(intent)
        } else {
            val localService = Intent(this, TrackingNewService::class.java)
            localService.action = "com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE"

            trackingStarted = true
            if (force) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        startForegroundService(localService)
                    }
                    return
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    startForegroundService(localService)
                } catch (e: Exception) {
                    scheduleTrackingWork()
                }
                return
            }
            startService(localService)
        }
    }

    /**
     * Starts the on my way tracking service.
     */
    fun startOnMyWayService(extras: Bundle?) {
        // extras must not be null; a null bundle throws before any service is started.
        val onMyWayService = Intent(this, OnMyWayService::class.java)

        onMyWayService.putExtras(extras!!)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(onMyWayService)
        } else {
            startService(onMyWayService)
        }
    }

    /**
     * Removes a contact by id.
     */
    fun removeContact(id: Int) {
        // Delete the contact from the database.
        val db = DbHelper(mContext)
        // Deletes the row, then removes the first in-memory contact with that id. An unknown id
        // leaves the list as it was. Returning straight after the removal stops the index loop
        // from running past the shortened list.
        db.deleteWhere("contacts", "_id", id.toString())
        db.close()

        // Updates the contacts group.
        val size = mAppGlobalData.contacts.size
        for (i in 0 until size) {
            if (mAppGlobalData.contacts[i].getId() == id) {
                mAppGlobalData.contacts.remove(mAppGlobalData.contacts[i])
                return
            }
        }
    }

    /**
     * The code is a constant from AppConstants, not part of the stored configuration.
     */
    fun getSosDelayedTimerAlarmCode(): String {
        return AppConstants.CODE_SD
    }

    /**
     * Shares trackingStarted and TrackingNewService with startTrackingService. If the service is
     * already marked started, only the power-button start action is broadcast. Otherwise the
     * service is started with that action, and on Android 8 or later the tracking worker is used
     * when the foreground start throws.
     */
    fun startPowerButtonService() {
        Log.d("PanicBtn:", "startPowerButtonListenerService: ")
        if (trackingStarted) {
            val intent = Intent()
            intent.action = "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE"
            sendBroadcast(intent)
        } else {
            val localService = Intent(this, TrackingNewService::class.java)
            localService.action = "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE"

            trackingStarted = true

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(localService)
            } else {
                try {
                    Log.d("PanicBtn:", "startForegroundService")
                    startForegroundService(localService)
                } catch (e: Exception) {
                    Log.d("PanicBtn:", "startTrackingWorkerRequest")

                    scheduleTrackingWork()
                }
            }
        }
    }

    /**
     * Removes a destination by id.
     */
    fun removeDestination(id: Int) {
        // Deletes the destination row with that id; there is no in-memory list to update.
        val db = DbHelper(mContext)
        db.deleteWhere("destination_address", "_id", id.toString())
        db.close()
    }

    /**
     * Reads the counter, adds one and commits synchronously. From an empty store the first call
     * returns 1 and the next returns 2. clearNotificationPrefs resets it.
     */
    fun nextSequence(): Long {
        val sharedPreferences = getSharedPreferences(AppConstants.TRACKING_PREFS, MODE_PRIVATE)
        val sequence = sharedPreferences.getLong("sequence", 0L) + 1L
        val editor = sharedPreferences.edit()
        editor.putLong("sequence", sequence)
        editor.commit()
        return sequence
    }

    /**
     * Logs in with the server stored in the preferences.
     */
    fun loginWithStoredServer() {
        // Does nothing when AppSettings has no IP. Otherwise it logs in with the stored user and
        // number, and the observer below handles the answer.
        ConfigPreferences.getInstance(this)
        val ip: CharSequence = AppSettings.getIp()
        if (ip.length > 0) {
            val loginObserver = object : BannerSubscriber<AlarmSettings>() {
                override fun onError(e: Throwable) {
                    Logger().info("Unable to connect to the server, contact your provider.")
                    // A failed login still schedules a heartbeat right away.
                    scheduleHeartBeat(0)
                }

                override fun onComplete() {}

                override fun onNext(loginResponse: AlarmSettings) {
                    // An answer with no account wipes the session and all application data, then
                    // shows a dialog whose accept button broadcasts the NAK action.
                    if (loginResponse.account == null) {
                        val logger = Logger()
                        val message = resources.getString(R.string.no_account)
                        logger.info(message)
                        Toast.makeText(
                            mContext,
                            resources.getString(R.string.no_account),
                            Toast.LENGTH_LONG
                        ).show()
                        SessionPreferences.clear()
                        clearApplicationData()
                        val builder = AlertDialog.Builder(mContext)
                        builder.setMessage(R.string.nak_message)
                        builder.setCancelable(false)
                            .setPositiveButton(R.string.accept) { _, _ ->
                                this@RenvaTroApplication.sendBroadcast(
                                    Intent("com.smartpanics.android.protegida.NAK_BROADCAST")
                                )
                            }
                        // The dialog is built on the application context rather than an activity,
                        // so show can throw; the error is only printed.
                        try {
                            val dialog: Dialog = builder.create()
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // A valid answer is posted on the EventBus and saved with the current
                        // server address rather than the reader's. Images, tracking, config
                        // values, security modules and geofences are then refreshed, a heartbeat
                        // is scheduled, the badge is hidden and group info is requested.
                        EventBus.getDefault().post(loginResponse)
                        saveLoginResponse(loginResponse, false)
                        downloadImages(null)
                        updateTrackingService()
                        ConfigValueLoader().loadConfigValue(null)
                        SecurityModulesLoader().loadModules(null)
                        GeofenceLoader().loadGeofences(null)
                        scheduleHeartBeat(0)
                        val intent = Intent("NOTIFICATION_FILTER")
                        intent.putExtra("showBadge", false)
                        sendBroadcast(intent)
                        sendLocationPoint()
                        Logger().info("Login success from App")
                    }
                }
            }
            val loginUseCase = ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get())
            loginUseCase.setPayload(LoginRequest(AppSettings.getUser(), AppSettings.getNumber()))
            loginUseCase.execute(loginObserver)
        }
    }

    /**
     * Switches to the server given as "ip", "ip:port" or "scheme://ip[:port]" and logs in again.
     */
    fun changeServer(ipConfig: String) {
        val currentIp = mAppServerData.ip
        val currentPort = mAppServerData.port
        var newIp: String? = null
        var newPort = "80"
        if (!ipConfig.contains("http") && !ipConfig.contains("https")) {
            if (ipConfig.contains(":")) {
                val parts = Regex(":").split(ipConfig, 0).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                newIp = "http://" + parts[0]
                newPort = Regex(" ").replace(parts[1], "")
            } else {
                newIp = "http://$ipConfig"
            }
        } else {
            val parts = Regex(":").split(ipConfig, 0).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val address = parts[0] + ":" + parts[1]
            if (parts.size > 2) {
                val port = Regex(" ").replace(parts[2], "")
                if (port.length != 0) {
                    newPort = port
                }
                newIp = address
            } else if (parts[0] == "https") {
                newPort = "443"
                newIp = address
            } else if (parts[0] == "http") {
                newIp = address
            }
        }

        if (newIp != null && currentIp != null && (currentIp != newIp || currentPort != newPort)) {
            Log.d(TAG, "Cambiando a: $newIp:$newPort")
            mAppServerData.port = newPort
            mAppServerData.ip = newIp
            // The new address is written both to the in-memory server data and to AppSettings,
            // which loginWithStoredServer reads.
            AppSettings.setIp(newIp)
            AppSettings.setPort(newPort)
            ApiClient.reset()
            ApiClient.reset()
            if (mAppServerData.ip != null) {
                Log.d(TAG, "Login to: " + mAppServerData.ip + ":" + mAppServerData.port)
                val loginObserver = object : BannerSubscriber<AlarmSettings>() {
                    override fun onError(e: Throwable) {
                        Logger().info("Unable to connect to the server, contact your provider.")
                        scheduleHeartBeat(0)
                    }

                    override fun onComplete() {}

                    override fun onNext(loginResponse: AlarmSettings) {
                        if (loginResponse.account == null) {
                            val logger = Logger()
                            val message = resources.getString(R.string.no_account)
                            logger.info(message)
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.no_account),
                                Toast.LENGTH_LONG
                            ).show()
                            SessionPreferences.clear()
                            clearApplicationData()
                            val builder = AlertDialog.Builder(mContext)
                            builder.setMessage(R.string.nak_message)
                            builder.setCancelable(false)
                                .setPositiveButton(R.string.accept) { _, _ ->
                                    this@RenvaTroApplication.sendBroadcast(
                                        Intent("com.smartpanics.android.protegida.NAK_BROADCAST")
                                    )
                                }
                            try {
                                val dialog: Dialog = builder.create()
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // Unlike loginWithStoredServer, the answer is not posted on the
                            // EventBus, and the group info request comes before the downloads. The
                            // login itself uses the stored server name and phone.
                            saveLoginResponse(loginResponse, false)
                            sendLocationPoint()
                            downloadImages(null)
                            updateTrackingService()
                            ConfigValueLoader().loadConfigValue(null)
                            SecurityModulesLoader().loadModules(null)
                            GeofenceLoader().loadGeofences(null)
                            scheduleHeartBeat(0)
                            val intent = Intent("NOTIFICATION_FILTER")
                            intent.putExtra("showBadge", false)
                            sendBroadcast(intent)
                            Logger().info("Login success from App")
                        }
                    }
                }
                val loginUseCase = ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get())
                loginUseCase.setPayload(LoginRequest(mAppServerData.name, mAppServerData.phone))
                loginUseCase.execute(loginObserver)
            }
        }
    }

    /**
     * Resets the current alarm.
     */
    fun sendCancelAlarm() {
        // Caught by cancelAlarmReceiver, which clears isAlarmRunning, and by any other receiver of
        // the same action.
        sendBroadcast(Intent("com.smartpanics.android.protegida.service.impl.CancelAlarmBackgroundService"))
    }

    /**
     * Downloads the default background, the background and the logo images.
     */
    fun downloadImages(listener: ExtraDownloadListener?) {
        // Builds three downloads from the trimmed server URL. The default background has overwrite
        // 0, so it is skipped when its file exists; the background and logo have overwrite 1 and
        // are fetched every time.
        val defaultBackgroundPath = AppConstants.DEFAULT_BACKGROUND_IMAGE_PATH
        val defaultBackgroundUrl =
            mAppConfigData.getServerUrl().trim { it <= ' ' } + AppConstants.DEFAULT_BACKGROUND_URL_SUFFIX
        val defaultBackgroundItem = DownloadItem("", defaultBackgroundPath, defaultBackgroundUrl, 0)

        val backgroundPath = AppConstants.BACKGROUND_IMAGE_PATH
        val backgroundUrl = mAppConfigData.getServerUrl().trim { it <= ' ' } +
                UrlUtils.encode(AppConstants.URL_IMAGE_BACKGROUND)
        val backgroundItem = DownloadItem("", backgroundPath, backgroundUrl, 1)

        val logoPath = AppConstants.LOGO_IMAGE_PATH
        val logoUrl = mAppConfigData.getServerUrl().trim { it <= ' ' } +
                UrlUtils.encode(AppConstants.URL_IMAGE_LOGO)
        val logoItem = DownloadItem("", logoPath, logoUrl, 1)

        try {
            // The three downloads run one after another on the shared AsyncTask pool. The listener
            // is then called on the main thread even if some downloads failed. If the pool rejects
            // the task, the listener is never called.
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                for (item in listOf(defaultBackgroundItem, backgroundItem, logoItem)) downloadItem(item)
                Handler(mainLooper).post { listener?.onEnvironmentReady() }
            }
        } catch (e: RejectedExecutionException) {
            e.printStackTrace()
        }
    }

    /** Saves the file at item's url to its path (kept when present, unless it is to be replaced). */
    private fun downloadItem(item: DownloadItem) {
        // Only an HTTP 200 answer writes the file, creating its parent folders first; any other
        // code leaves an existing file as it is. Exceptions are logged and not rethrown.
        val file = File(item.path)
        if (file.exists() && item.overwrite == 0) return
        try {
            val connection = java.net.URL(item.url).openConnection() as java.net.HttpURLConnection
            if (connection.responseCode == java.net.HttpURLConnection.HTTP_OK) {
                file.parentFile?.mkdirs()
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            connection.disconnect()
        } catch (e: Exception) {
            Log.w(TAG, "not downloaded: " + item.url, e)
        }
    }

    /**
     * Any non-zero visibility flag counts as visible.
     */
    fun isAnyHomeButtonVisible(): Boolean {
        return mAppConfigData.sosButtonVisible != 0 ||
                mAppConfigData.emergencyButtonVisible != 0 ||
                mAppConfigData.fireButtonVisible != 0 ||
                mAppConfigData.onMyWayButtonVisible != 0 ||
                mAppConfigData.iAmHereButtonVisible != 0
    }

    /**
     * Stops the tracking service.
     */
    fun stopTrackingService() {
        // If the worker fallback was used (addedEvents), both flags are reset and location updates
        // stop. If the service was started, the stop action is broadcast and trackingStarted stays
        // true until setTrackingEnabled or setTrackingStarted clears it. If tracking was never
        // started, nothing happens.
        val started = trackingStarted
        if (started && addedEvents) {
            trackingStarted = false
            addedEvents = false
            locationManager.stopLocationUpdates()
        } else if (started) {
            val intent = Intent()
            intent.action = "com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE"
            sendBroadcast(intent)
        }
    }

    /**
     * Updates a contact.
     */
    fun updateContact(c: SavedDevice) {
        // Access the database and updates the contact.
        val db = DbHelper(mContext)
        // phoneCall and sms are always written as 0, whatever c holds; only the four alarm flags
        // come from c.
        val columns: MutableList<String> = ArrayList()
        val values: MutableList<Int> = ArrayList()
        columns.add("phoneCall")
        columns.add("sms")
        columns.add("sosAlarm")
        columns.add("fireAlarm")
        columns.add("emergencyAlarm")
        columns.add("onMyWayAlarm")

        values.add(0)
        values.add(0)
        values.add(c.getSosAlarm())
        values.add(c.getFireAlarm())
        values.add(c.getEmergencyAlarm())
        values.add(c.getOnMyWayAlarm())

        db.updateById("contacts", c.getId().toString(), columns, values)

        // Closes the connection with the database.
        db.close()

        // Updates the contacts group.
        for (i in mAppGlobalData.contacts.indices) {
            // The stored entry is replaced by c, which is appended at the end; the sort below puts
            // it back in id order.
            if (mAppGlobalData.contacts[i].getId() == c.getId()) {
                mAppGlobalData.contacts.removeAt(i)
                mAppGlobalData.contacts.add(c)
                break
            }
        }

        // Sort group.
        Collections.sort(mAppGlobalData.contacts, IdComparator())
    }

    /**
     * Stops the on my way tracking service.
     */
    fun stopOnMyWayService() {
        stopService(Intent(this, OnMyWayService::class.java))
    }

    /**
     * Updates a stored destination.
     */
    fun addDestination(destinationAddress: LocationPosition) {
        // Writes the name, coordinates and description onto the row whose key is the destination's
        // id; insertDestination adds new rows.
        val db = DbHelper(mContext)
        val columns: MutableList<String> = ArrayList()
        val values: MutableList<String> = ArrayList()
        columns.add("name")
        columns.add("latitud")
        columns.add("longitud")
        columns.add("address")

        values.add(destinationAddress.getName())
        values.add(destinationAddress.getLatitude().toString())
        values.add(destinationAddress.getLongitude().toString())
        values.add(destinationAddress.getDescription())

        db.updateWithKey(
            "destination_address", destinationAddress.getId().toString(), columns, values
        )
        db.close()
    }

    fun getSmsBackupEnabled(): Int {
        return getSharedPreferences(AppConstants.SMS_BACKUP_PREFS, MODE_PRIVATE).getInt("enabled", 0)
    }

    fun stopPowerButtonService() {
        // Only a running service is told to stop; trackingStarted is left as it is.
        if (trackingStarted) {
            val intent = Intent()
            intent.action = "com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE"
            sendBroadcast(intent)
        }
    }

    /**
     * Updates the GeoCerca LAST RECEIVED.
     */
    fun updateGeocerca(id: String?, geocerca: Geofence) {
        // Only the ultimoRecibido column of the geocerca row with key id is changed.
        val db = DbHelper(mContext)
        val columns: MutableList<String> = ArrayList()
        val values: MutableList<String> = ArrayList()
        columns.add("ultimoRecibido")
        values.add(geocerca.ultimoRecibido)
        db.updateWithKey("geocerca", id, columns, values)
        db.close()
    }

    /**
     * Vibrates once for 200 ms.
     */
    fun vibrate() {
        (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(200L)
    }

    /**
     * Loads the background, logo and default background images from the local files.
     */
    fun loadImages() {
        // Resets all images first, so any file that fails to load leaves its image null. The
        // background file is decoded twice, into background and backgroundDrawable, and each is
        // kept only when decoding produced a bitmap.
        background = null
        backgroundDrawable = null
        logo = null
        defaultBackground = null
        try {
            val file = File(AppConstants.BACKGROUND_IMAGE_PATH)
            if (file.exists()) {
                background = BufferedInputStream(FileInputStream(file)).use { BitmapDrawable(resources, it) }
                if (background!!.bitmap == null) {
                    background = null
                }
                backgroundDrawable =
                    BufferedInputStream(FileInputStream(file)).use { BitmapDrawable(resources, it) }
                if (backgroundDrawable!!.bitmap == null) {
                    backgroundDrawable = null
                }
            }
        } catch (e: Exception) {
            // OutOfMemoryError and ExceptionInInitializerError are errors, not exceptions, so they
            // need their own catch blocks; each leaves both drawables null and loading goes on.
            background = null
            backgroundDrawable = null
        } catch (e: OutOfMemoryError) {
            background = null
            backgroundDrawable = null
        } catch (e: ExceptionInInitializerError) {
            background = null
            backgroundDrawable = null
        }

        // Starts with the bundled logo. A logo file replaces it; if that file does not decode,
        // decodeStream returns null and the logo becomes null. If reading throws, the bundled logo
        // stays.
        logo = BitmapFactory.decodeResource(resources, R.drawable.logo_default)
        try {
            val file = File(AppConstants.LOGO_IMAGE_PATH)
            if (file.exists()) {
                logo = BufferedInputStream(FileInputStream(file)).use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }

        // The default background is read only when no background was loaded.
        if (background == null) {
            try {
                val file = File(AppConstants.DEFAULT_BACKGROUND_IMAGE_PATH)
                if (file.exists()) {
                    defaultBackground =
                        BufferedInputStream(FileInputStream(file)).use { BitmapDrawable(resources, it) }
                    if (defaultBackground!!.bitmap == null) {
                        defaultBackground = null
                    }
                }
            } catch (e: Exception) {
                defaultBackground = null
            } catch (e: OutOfMemoryError) {
                defaultBackground = null
            } catch (e: ExceptionInInitializerError) {
                defaultBackground = null
            }
        }
    }

    val userId: Long
        get() = getSharedPreferences("AWCC", MODE_PRIVATE).getLong("AWCC_USER_ID", 0L)

    /**
     * Called on each non-splash resume and from checkAlarm. In the foreground, with an alarm
     * running and an AlarmEvent waiting, it stores the alarm name, opens MapAlarmsActivity with
     * the codes and consumes the event. Otherwise it releases any alarm service start that was
     * held back.
     */
    fun sendAlarmToForeground() {
        Log.d(TAG, "onSendAlarm isInForeground: " + lifecycleListener.foreground)
        Log.d(TAG, "onSendAlarm isAlarmRunning: $isAlarmRunning")
        Log.d(TAG, "onSendAlarm alarmEvent: $alarmEvent")

        if (lifecycleListener.foreground && isAlarmRunning && alarmEvent != null) {
            Log.d(TAG, "onSendAlarm: Entered")

            AlarmStore.setCurrentAlarm(alarmEvent!!.alarm)

            // Open map activity.
            val intent = Intent(this, MapAlarmsActivity::class.java)
            intent.putExtra("code", alarmEvent!!.code)
            intent.putExtra("cancelCode", alarmEvent!!.cancelCode)
            intent.putExtra("alarm", alarmEvent!!.alarm)
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // Cleared so that a later resume does not open the same alarm again.
            alarmEvent = null
        } else if (mActivityAlrService) {
            Log.d(TAG, "sendAlarmWhenBackToForeground: ")
            startBackgroundService()
        }
    }

    val userToken: String?
        get() = getSharedPreferences("AWCC", MODE_PRIVATE).getString("AWCC_USER_TOKEN", "")

    /**
     * Deletes the specified delayed event from the queue.
     */
    fun deleteDelayedEvent(dbId: String) {
        // Removes one queued event by the id that getDelayedEvents put on it.
        val db = DbHelper(mContext)
        db.deleteWhere("delayed_events_queue", "_id", dbId.toString())
        db.close()
    }

    /**
     * When the stored next time has passed (or is 0), HeartBeatService is scheduled minutes from
     * now and that time is stored. Otherwise the alarm is set again for the stored time. Example:
     * with the next heartbeat due at 10:05, a call at 10:00 with 0 minutes keeps 10:05, while a
     * call at 10:06 schedules 10:06 and stores it.
     */
    fun scheduleHeartBeat(minutes: Int) {
        Log.d(TAG, "scheduleHeartBeat -  ingreso")
        // Get current time and add interval to schedule service.
        val now = Calendar.getInstance().timeInMillis

        val pendingIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, HeartBeatService::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

        // Set intent to schedule the service.
        val alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager
        if (now > nextHeartBeat) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MINUTE, minutes)
            val time = calendar.timeInMillis
            alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)

            // Save next heart beat.
            saveNextHeartBeat(time)
            val dataFormat: DateFormat = SimpleDateFormat("dd/MM/yy hh:mm:ss", Locale.US)
            Log.d(
                TAG,
                "scheduleHeartBeat - " + dataFormat.format(Date(now)) + " | " + dataFormat.format(Date(time))
            )
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, nextHeartBeat, pendingIntent)
        }
    }

    /**
     * Sets an AlarmManager entry minutes from now. Because the PendingIntent matches on each call,
     * a new call replaces the earlier entry instead of adding one. Its intent targets another
     * service than the heartbeat's, so the two never replace each other.
     */
    fun scheduleSendPendingEvents(minutes: Int) {
        val pendingIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, SendPendingEventService::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, minutes)
        val alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
    }

    /**
     * Gives WorkManager a configuration that builds workers through workerFactory.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }

    /**
     * Only logs which renderer the Maps SDK chose; any other renderer is ignored.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> {
                Log.d(TAG, "latest version")
            }
            else -> {}
        }
    }

    /**
     * The configuration table holds a single row, and the in-memory values are set afterwards
     * either way. On insert, only pin has its quotes doubled; the other values are Ints.
     */
    fun setLoginFlag(pin: String, time: Int, background: Int, sound: Int, sos: Int, repeat: Int) {
        val db = DbHelper(mContext)
        // If the configuration does not exist.
        if (DatabaseUtils.queryNumEntries(db.database, "configuration") == 0L) {
            db.insert(
                "configuration",
                "pin, timer, background, sound, sosOnPowerButton, repeatSound",
                "'" + pin.replace("'", "''") + "', '" +
                        time + "', '" + background + "', '" +
                        sound + "', '" + sos + "', '" + repeat + "'"
            )
        } else {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()
            columns.add("pin")
            columns.add("timer")
            columns.add("background")
            columns.add("sound")
            columns.add("sosOnPowerButton")
            columns.add("repeatSound")

            values.add(pin)
            values.add(time.toString())
            values.add(background.toString())
            values.add(sound.toString())
            values.add(sos.toString())
            values.add(repeat.toString())

            db.update("configuration", columns, values)
        }

        // Closes the connection with the database.
        db.close()

        mAppGlobalData.pin = pin
        mAppGlobalData.timer = time
        mAppGlobalData.background = background
        mAppGlobalData.sound = sound
        mAppGlobalData.sosOnPowerButton = sos
        mAppGlobalData.repeatSound = repeat
    }

    /**
     * Reads from AppLifecycleCallbacks and is null when no activity has resumed or the last one
     * was destroyed.
     */
    val currentActivity: Activity?
        get() = appLifecycleCallback.getCurrentActivity()

    fun getUpdateListener(): UpdateListener? {
        // Throws when setUpdateListener was never called, and returns null once the listener has
        // been garbage-collected.
        return updateListenerRef!!.get()
    }

    fun getDestinations(): List<LocationPosition> {
        val application = mContext
        val db = DbHelper(application)
        val cursor = db.query("destination_address", null, null)
        val destinations: MutableList<LocationPosition> = ArrayList()
        if (cursor!!.moveToFirst()) {
            do {
                val id: Int = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                val longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitud")).toDouble()
                val latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitud")).toDouble()
                val address = cursor.getString(cursor.getColumnIndexOrThrow("address"))
                destinations.add(LocationPosition(id, name, longitude, latitude, address))
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()
        db.close()
        return destinations
    }

    fun setTrackingStarted(started: Boolean) {
        trackingStarted = started
    }

    val density: Float
        get() = resources.displayMetrics.density

    fun isEventsProcessed(): Boolean {
        // Defaults to true when it has never been set.
        return getSharedPreferences("EVENTS", MODE_PRIVATE).getBoolean("EVENTS_PROCESSED", true)
    }

    fun setUpdateListener(listener: UpdateListener?) {
        updateListenerRef = WeakReference(listener)
    }

    /**
     * Reads every geofence row into a new list on each call; savedGeofences calls this too.
     */
    fun getGeofences(): ArrayList<Geofence> {
        val db = DbHelper(mContext)

        // Gets the geofences from the local table.
        val cursor = db.query("geocerca", null, null)
        val geofences = ArrayList<Geofence>()
        if (cursor!!.moveToFirst()) {
            do {
                val geofence = Geofence()
                geofence.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")))
                geofence.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("nombre")))
                geofence.setLatitud(
                    cursor.getString(cursor.getColumnIndexOrThrow("latitud")).toDouble()
                )
                geofence.setLongitud(
                    cursor.getString(cursor.getColumnIndexOrThrow("longitud")).toDouble()
                )
                geofence.setRadio(cursor.getInt(cursor.getColumnIndexOrThrow("radio")))
                geofence.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")))
                geofence.setGeoType(cursor.getString(cursor.getColumnIndexOrThrow("tipo")))
                geofence.setUltimoRecibido(
                    cursor.getString(cursor.getColumnIndexOrThrow("ultimoRecibido"))
                )

                geofences.add(geofence)
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        // Closes connection with the database.
        db.close()
        return geofences
    }

    /**
     * Adds a contact to the application and configuration.
     */
    fun addContact(c: SavedDevice): Int {
        // Access the database to save the contact.
        val db = DbHelper(mContext)
        // phoneCall and sms are forced to 0, and quotes in the name and number are doubled. The
        // whole contact list is then reloaded from the table.
        db.insert(
            "contacts",
            "name, number, phoneCall, sms, sosAlarm, fireAlarm, emergencyAlarm, onMyWayAlarm",
            "'" + c.getName()?.replace("'", "''") + "', '" + c.getNumber()?.replace("'", "''") +
                    "', 0, 0, " + c.getSosAlarm() + ", " + c.getFireAlarm() + ", " +
                    c.getEmergencyAlarm() + ", " + c.getOnMyWayAlarm()
        )

        // Reloads the contacts group.
        val cursor = db.query("contacts", null, null)
        mAppGlobalData.contacts.clear()
        if (cursor!!.moveToFirst()) {
            do {
                val device = SavedDevice(
                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("number")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("phoneCall")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sms")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sosAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("fireAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("emergencyAlarm")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("onMyWayAlarm"))
                )

                mAppGlobalData.contacts.add(device)
            } while (cursor.moveToNext())
        }

        // Close the cursor.
        if (!cursor.isClosed) cursor.close()

        // Closes the connection with the database.
        db.close()

        // Returns the id of the last row the query returned, and throws if the table is empty.
        return mAppGlobalData.contacts[mAppGlobalData.contacts.size - 1].getId()
    }

    /**
     * Adds a destination to the local table.
     */
    fun insertDestination(destinationAddress: LocationPosition) {
        // Quotes in the name and description are doubled; the coordinates are written as their
        // quoted text.
        val db = DbHelper(mContext)
        val name = destinationAddress.getName().replace("'", "''")
        val latitude = destinationAddress.getLatitude()
        val longitude = destinationAddress.getLongitude()
        val description = destinationAddress.getDescription().replace("'", "''")
        db.insert(
            "destination_address",
            "name, latitud, longitud, address",
            "'" + name + "','" + latitude + "','" + longitude + "','" + description + "'"
        )
        db.close()
    }

    fun setEventsProcessed(processed: Boolean) {
        val editor = getSharedPreferences("EVENTS", MODE_PRIVATE).edit()
        editor.putBoolean("EVENTS_PROCESSED", processed)
        editor.commit()
    }

    fun getHeartBeatEventCode(): String {
        return AppConstants.CODE_HEARTBEAT
    }

    /**
     * Replaces all the geofences on the local database.
     */
    fun replaceGeofences(lista: ArrayList<Geofence>) {
        // Empties the table, then inserts one row per item. Text fields go through quoteSql, while
        // radio and enabled are written bare. An empty list leaves the table empty.
        val db = DbHelper(mContext)
        db.clearTable("geocerca")
        for (item in lista) {
            val id = item.id
            val nombre = item.nombre
            db.insert(
                "geocerca",
                "_id, nombre, latitud, longitud, radio, enabled, tipo, ultimoRecibido",
                quoteSql(id) + ", " + quoteSql(nombre) + ", " + quoteSql(item.latitud) + ", " +
                        quoteSql(item.longitud) + ", " + item.radio + ", " + item.enabled + ", " +
                        quoteSql(item.geoType) + ", " + quoteSql(item.ultimoRecibido)
            )
        }

        // Closes the connection with the database.
        db.close()
    }

    /**
     * Compares the class name with every running service that ActivityManager returns, with no
     * limit on the count.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == info.service.className) {
                return true
            }
        }
        return false
    }

    fun getPhoneCodeServer(): String {
        return NetworkHelper.getPhoneCode()
    }

    fun updatePowerButtonService() {
        // Only the value 1 starts the power button listener; any other value stops it.
        if (mAppGlobalData.sosOnPowerButton == 1) {
            startPowerButtonService()
        } else {
            stopPowerButtonService()
        }
    }

    fun setPowerFlag(flag: Boolean) {
        // Stores whether an I-am-here message is unread; setShowBadge forwards here.
        val editor = getSharedPreferences("PARAMETER_NOTIFICATIONS", MODE_PRIVATE).edit()
        editor.putBoolean("PARAMETER_HERE_NOTIFICATION_UNREAD", flag)
        editor.commit()
    }

    fun updateTrackingService() {
        // Tracking mode 2 starts tracking without force; every other mode stops it.
        if (mAppConfigData.trackingMode == 2) {
            startTrackingService(false)
        } else {
            stopTrackingService()
        }
    }

    /**
     * Decides between insert and update by whether the table has a first row, writes the five
     * flags, then refreshes all widgets.
     */
    fun saveHomeConfiguration(
        sos: Int,
        fire: Int,
        emergency: Int,
        onMyWay: Int,
        iAmHere: Int
    ) {
        val db = DbHelper(mContext)
        val cursor = db.query("home_configuration", null, null)

        if (!cursor.moveToFirst()) {
            db.insert(
                "home_configuration",
                "sosButtonVisible, fireButtonVisible, emergencyButtonVisible, onMyWayButtonVisible, iAmHereButtonVisible",
                "'" + sos + "', '" + fire + "', '" + emergency + "', '" + onMyWay + "', '" + iAmHere + "'"
            )
        } else {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()
            columns.add("sosButtonVisible")
            columns.add("fireButtonVisible")
            columns.add("emergencyButtonVisible")
            columns.add("onMyWayButtonVisible")
            columns.add("iAmHereButtonVisible")

            values.add(sos.toString())
            values.add(fire.toString())
            values.add(emergency.toString())
            values.add(onMyWay.toString())
            values.add(iAmHere.toString())

            db.update("home_configuration", columns, values)
        }

        db.close()

        cursor.close()

        updateWidgets()
    }

    fun downloadAlerts() {
        // Runs only when downloads are enabled (value 1) and there is a list of extra buttons.
        if (mAppConfigData.alertsDownloadEnabled == 1 && mAppConfigData.alerts != null) {
            AlertsDownloadTask().execute()
        }
    }

    /**
     * Saves the server IP and port.
     */
    fun saveServer(ip: String, port: String, nombre: String, telefono: String) {
        // On the first save, the four quoted values are inserted. Otherwise a fresh helper is
        // opened and the row updated. The in-memory server data is set last either way.
        var db = DbHelper(mContext)
        // If the server does not exist.
        if (DatabaseUtils.queryNumEntries(db.database, "server") == 0L) {
            db.insert(
                "server",
                "ip, port, name, phone",
                listOf(ip, port, nombre, telefono).joinToString(",") { quoteSql(it) }
            )
        }
        // If the server exists.
        else {
            db.close()
            db = DbHelper(mContext)
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()
            columns.add("ip")
            columns.add("port")
            columns.add("name")
            columns.add("phone")

            values.add(ip)
            values.add(port)
            values.add(nombre)
            values.add(telefono)

            db.update("server", columns, values)
        }

        // Closes the connection with the database.
        db.close()

        mAppServerData.ip = ip
        mAppServerData.port = port
        mAppServerData.name = nombre
        mAppServerData.phone = telefono
    }

    fun clearDefaultBackground() {
        defaultBackground = null
        val file = File(AppConstants.DEFAULT_BACKGROUND_IMAGE_PATH)
        if (file.exists()) {
            file.delete()
        }
        cacheValid = true
    }

    fun saveLanguage(language: Language) {
        // Always refreshes the widgets.
        saveLanguage(language, true)
    }

    fun clearBackground() {
        background = null
        val file = File(AppConstants.BACKGROUND_IMAGE_PATH)
        if (file.exists()) {
            file.delete()
        }
        cacheValid = true
    }

    fun getLowBatteryAlarmCode(): String {
        return AppConstants.CODE_LOW_BATTERY
    }

    /**
     * Sets memory and NetworkHelper first. The language table is then updated when any row exists
     * and inserted into otherwise, and widgets refresh only when asked.
     */
    fun saveLanguage(language: Language, refreshWidgets: Boolean) {
        this.language = language
        setLanguage(language.code)
        val db = DbHelper(mContext)
        var storedLanguage: Language? = null
        val cursor = db.query("language", null, null)
        if (cursor!!.moveToFirst()) {
            do {
                storedLanguage = Language(
                    cursor.getString(cursor.getColumnIndexOrThrow("language")),
                    cursor.getString(cursor.getColumnIndexOrThrow("code"))
                )
            } while (cursor.moveToNext())
        }

        // Close cursor.
        if (!cursor.isClosed) cursor.close()

        if (storedLanguage != null) {
            val columns: MutableList<String> = ArrayList()
            val values: MutableList<String> = ArrayList()
            columns.add("language")
            columns.add("code")
            values.add(language.language)
            values.add(language.code)
            db.update("language", columns, values)
        } else {
            db.insert("language", "language,code", "'" + language.language + "','" + language.code + "'")
        }
        db.close()
        if (refreshWidgets) {
            updateWidgets()
        }
    }

    /**
     * Removes the stored connection data.
     */
    fun clearConnectionData() {
        // The timestamp is split into its first 8 characters (date) and last 6 (time) for the log
        // event.
        val currentDateTimeString = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val logger = Logger()
        logger.logEvent(
            "Connection data cleared.",
            currentDateTimeString.substring(0, 8), // date
            currentDateTimeString.substring(8, 14), // time
            "",
            "",
            ""
        )

        // Wipes connection state only. Contacts, the PIN configuration, the SETTINGS, CONFIG and
        // SECURITY preferences and lastTime stay; clearApplicationData clears those too.
        cancelHeartBeat()
        stopOnMyWayService()
        clearServer()
        clearReader()
        clearImages()
        clearNotificationPrefs()
        clearLocalTracking()
        clearGeocerca()
        clearGeofences()
        clearDelayedEvents()
        resetHomeConfiguration()
        SessionPreferences.clear()
        val editor = getSharedPreferences("CONFIGURE_GROUP", MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
        ConfigPreferences.clear()
        stopPowerButtonService()
        ApiClient.reset()
        ApiClient.reset()
    }

    fun clearContacts() {
        val db = DbHelper(mContext)
        db.clearTable("contacts")
        db.close()
        mAppGlobalData.contacts.clear()
    }

    /**
     * Removes stored data.
     */
    fun clearApplicationData() {
        // Does everything clearConnectionData does and more: it also cancels a running alarm and
        // clears settings, configuration, contacts, lastTime and the CONFIG and SECURITY
        // preferences.
        val currentDateTimeString = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val logger = Logger()
        logger.logEvent(
            "Application data cleared.",
            currentDateTimeString.substring(0, 8), // date
            currentDateTimeString.substring(8, 14), // time
            "",
            "",
            ""
        )

        clearSettings()
        cancelHeartBeat()
        sendCancelAlarm()
        stopOnMyWayService()
        clearServer()
        resetConfiguration()
        clearReader()
        clearImages()
        clearNotificationPrefs()
        clearLocalTracking()
        clearGeocerca()
        clearGeofences()
        clearDelayedEvents()
        resetHomeConfiguration()
        clearContacts()
        resetLastTime()

        val configEditor = getSharedPreferences("CONFIG", MODE_PRIVATE).edit()
        configEditor.clear()
        configEditor.commit()
        val securityEditor = getSharedPreferences("SECURITY", MODE_PRIVATE).edit()
        securityEditor.clear()
        securityEditor.commit()
        val groupEditor = getSharedPreferences("CONFIGURE_GROUP", MODE_PRIVATE).edit()
        groupEditor.clear()
        groupEditor.commit()

        ConfigPreferences.clear()

        stopPowerButtonService()
    }

    /**
     * Stores the login response and the configuration it carries.
     */
    fun saveLoginResponse(loginResponse: AlarmSettings, useReaderAddress: Boolean) {
        // Caches the response, lets the config holder apply it, then stores the server, reader and
        // alerts, AWCC id and token, tracking settings, home configuration, feature flags, labels
        // and server URL. It then fetches alerts and, when a home menu URL exists, loads the menu
        // tabs and alarm buttons; otherwise it posts NoHomeUrlEvent.
        Log.d(TAG, "setLoginResponse, status: " + loginResponse.status)
        currentLoginResponse = loginResponse
        ConfigPreferences.setLoginResponse(loginResponse)
        mAppConfigData.setLoginResponse(loginResponse)
        mAppConfigData.applyLoginResponse()
        val empty = ""
        if (useReaderAddress) {
            // With useReaderAddress, the reader IP from the response must be set and the server
            // takes the reader's address. Otherwise the current server IP and port must be set. A
            // null value throws here.
            val ip = mAppConfigData.ip!!.trim { it <= ' ' }
            val port = mAppConfigData.port.toString()
            val name = mAppConfigData.serverName ?: ""
            val phone = mAppConfigData.serverPhone
            saveServer(ip, port, name, phone ?: empty)
        } else {
            val ip = mAppServerData.ip!!
            val port = mAppServerData.port!!
            val name = mAppConfigData.serverName ?: ""
            val phone = mAppConfigData.serverPhone
            saveServer(ip, port, name, phone ?: empty)
        }

        // mAppConfigData.ip must be non-null here in both branches.
        saveReaderAndAlerts(
            mAppConfigData.ip!!.trim { it <= ' ' },
            mAppConfigData.port,
            mAppConfigData.messagePhone,
            mAppConfigData.callPhone,
            mAppConfigData.email,
            mAppConfigData.sosAlarmCode,
            mAppConfigData.sosCancelAlarmCode,
            mAppConfigData.assistanceAlarmCode,
            mAppConfigData.assistanceCancelAlarmCode,
            mAppConfigData.fireAlarmCode,
            mAppConfigData.fireCancelAlarmCode,
            mAppConfigData.testAlarmCode,
            mAppConfigData.btnFire,
            mAppConfigData.btnAssistance,
            mAppConfigData.sosDelayedTimerStartCode,
            mAppConfigData.sosDelayedTimerCancelCode,
            mAppConfigData.sosDelayedRestorationCode,
            mAppConfigData.sosDelayedCode,
            mAppConfigData.sosDelayedNowCode,
            mAppConfigData.sosDelayedMinCode,
            mAppConfigData.accountId,
            mAppConfigData.grupoId,
            mAppConfigData.getEnvioAudioAuto(),
            mAppConfigData.getEnvioVideoAuto(),
            mAppConfigData.alerts
        )
        saveUserId(mAppConfigData.userId)
        // loginResponse.account must be non-null. Both login observers check this before calling.
        mAppConfigData.setAccountName(loginResponse.account.name)
        saveUserToken(mAppConfigData.getUserToken())
        TrackingSettings.setTrackingMode(mAppConfigData.trackingMode)
        TrackingSettings.setTrackingTime(mAppConfigData.trackingInterval)
        TrackingSettings.setTrackingDistance(mAppConfigData.trackingDistance)
        TrackingSettings.setSpeedMax(mAppConfigData.trackingMinSpeed)
        TrackingSettings.setTrackingBatteryLevel(mAppConfigData.trackingBatteryLevel)
        startBatteryService()
        saveHomeConfiguration(
            mAppConfigData.sosButtonVisible,
            mAppConfigData.fireButtonVisible,
            mAppConfigData.emergencyButtonVisible,
            mAppConfigData.onMyWayButtonVisible,
            mAppConfigData.iAmHereButtonVisible
        )
        // The dealer geofence is added in memory only, and only when both its name and its
        // coordinates are present.
        if (loginResponse.configuration.geofenceName != null && loginResponse.configuration.geofenceCoords != null) {
            mAppGlobalData.addGeocerca(
                loginResponse.configuration.geofenceName,
                loginResponse.configuration.geofenceDispersion,
                loginResponse.configuration.geofenceCoords
            )
        }
        // These keys are what loadDatabaseState reads back on the next start.
        ConfigPreferences.setSosButtonVisible(mAppConfigData.sosButtonVisible)
        ConfigPreferences.setEmergencyButtonVisible(mAppConfigData.emergencyButtonVisible)
        ConfigPreferences.setFireButtonVisible(mAppConfigData.fireButtonVisible)
        ConfigPreferences.setOnMyWayButtonVisible(mAppConfigData.onMyWayButtonVisible)
        ConfigPreferences.setIAmHereButtonVisible(mAppConfigData.iAmHereButtonVisible)
        ConfigPreferences.setChatEnabled(mAppConfigData.chatEnabled)
        ConfigPreferences.setNotificationsEnabled(mAppConfigData.notificationsEnabled)
        ConfigPreferences.setContactsEnabled(mAppConfigData.contactsEnabled)
        ConfigPreferences.setGeofencesEnabled(mAppConfigData.geofencesEnabled)
        ConfigPreferences.setNewsEnabled(mAppConfigData.newsEnabled)
        ConfigPreferences.setMedicalInfoEnabled(mAppConfigData.medicalInfoEnabled)
        ConfigPreferences.setProfileEnabled(mAppConfigData.profileEnabled)
        ConfigPreferences.setAlertsDownloadEnabled(mAppConfigData.alertsDownloadEnabled)
        ConfigPreferences.setAlertsVersion(mAppConfigData.alertsVersion)
        ConfigPreferences.setTrackingInterval(mAppConfigData.trackingInterval)
        ConfigPreferences.setTrackingMode(mAppConfigData.trackingMode)
        ConfigPreferences.setTrackingDistance(mAppConfigData.trackingDistance)
        ConfigPreferences.setTrackingMinSpeed(mAppConfigData.trackingMinSpeed)
        ConfigPreferences.setTrackingBatteryLevel(mAppConfigData.trackingBatteryLevel)
        ConfigPreferences.setTrackingAccuracy(mAppConfigData.trackingAccuracy)
        ConfigPreferences.setAudioEnabled(mAppConfigData.audioEnabled)
        ConfigPreferences.setVideoEnabled(mAppConfigData.videoEnabled)
        ConfigPreferences.setPhotoEnabled(mAppConfigData.photoEnabled)
        ConfigPreferences.setRecordingDuration(mAppConfigData.recordingDuration)
        ConfigPreferences.setCallEnabled(mAppConfigData.callEnabled)
        ConfigPreferences.setSmsEnabled(mAppConfigData.smsEnabled)
        ConfigPreferences.setEmailEnabled(mAppConfigData.emailEnabled)
        ConfigPreferences.setAccountEditable(mAppConfigData.accountEditable)
        ConfigPreferences.setLogoutEnabled(mAppConfigData.logoutEnabled)
        ConfigPreferences.setHelpEnabled(mAppConfigData.helpEnabled)
        ConfigPreferences.setFaqEnabled(mAppConfigData.faqEnabled)
        ConfigPreferences.setBluetoothEnabled(mAppConfigData.bluetoothEnabled)
        ConfigPreferences.setBluetoothMode(mAppConfigData.bluetoothMode)
        ConfigPreferences.setBluetoothCode(mAppConfigData.bluetoothCode)
        ButtonPreferences.setFireLabel(mAppConfigData.fireLabel)
        ButtonPreferences.setAssistanceLabel(mAppConfigData.assistanceLabel)
        ConfigPreferences.setServerUrl(mAppConfigData.getServerUrl().trim { it <= ' ' })
        downloadAlerts()
        updateWidgets()
        val homeMenuUrl = mAppConfigData.homeMenuUrl
        // An empty URL posts NoHomeUrlEvent instead of starting the two loaders.
        if (homeMenuUrl.length > 0) {
            val homeMenuUseCase = IconTabsLoader(IoScheduler.get(), MainThreadScheduler.get())
            homeMenuUseCase.setPanelId(homeMenuUrl)
            homeMenuUseCase.execute(HomeMenuUrlCallback())
            val homeAlarmUseCase = ButtonsLoader(IoScheduler.get(), MainThreadScheduler.get())
            homeAlarmUseCase.setPanelId(homeMenuUrl)
            homeAlarmUseCase.execute(HomeAlarmUrlCallback())
        } else {
            EventBus.getDefault().post(NoHomeUrlEvent())
        }
        Logger().info("Try connection success.")
    }

    /**
     * Deletes all entries on the delayed events queue.
     */
    fun clearDelayedEvents() {
        val db = DbHelper(mContext)
        db.clearTable("delayed_events_queue")
        db.close()
    }

    fun setMainAppActivity(mainAppActivity: HomeActivity) {
        mainActivityRef = WeakReference(mainAppActivity)
    }

    /**
     * MultiDex must be installed in attachBaseContext, before onCreate or any other code loads
     * classes from secondary dex files.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * EventBus subscriber. It keeps the newest AlarmEvent, replacing one not yet shown, and shows
     * it at once in the foreground; otherwise the next non-splash resume shows it. null events are
     * ignored.
     */
    @Subscribe
    fun checkAlarm(alarmEvent: AlarmEvent?) {
        Log.d(TAG, "checkAlarm alarmEvent: $alarmEvent")

        if (alarmEvent != null) {
            this.alarmEvent = alarmEvent

            if (lifecycleListener.foreground) {
                sendAlarmToForeground()
            }
        }
    }

    /**
     * Order matters here. The holders and their aliases are set before mAppConfigData.load and
     * loadDatabaseState, which use them. The preference stores are initialised before
     * loadDatabaseState reads SessionPreferences and ConfigPreferences. The lifecycle callbacks
     * and the cancel receiver come last.
     */
    override fun onCreate() {
        super.onCreate()
        mContext = this
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, this)
        LocationService.start()
        Flic1Manager.initAndGetInstance(applicationContext, Handler())
        FirebaseApp.initializeApp(this)

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        columnLayoutListener = ColumnLayoutListener()
        columnLayoutListener!!.setListener { count: Int ->
            // Sends an SOS alarm once the count reaches the configured threshold.
            if (count >= delayTime) {
                // Uses the current packet id and a newly created alarm queue, just as sendSosAlarm
                // does.
                startAlarmService(
                    "SOS",
                    mAppConfigData.sosAlarmCode,
                    mAppConfigData.sosCancelAlarmCode,
                    PacketQueueManager.getInstance()
                        .createQueue(HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true))),
                    getAndUpdateLocalPacketId()
                )
            }
        }
        ConfigPreferences.getInstance(this)

        // Fresh holders on every process start; loadDatabaseState fills them.
        mAppGlobalData = AppGlobalData()
        mAppConfigData = LoginConfigHolder()
        mAppServerData = AppServer()
        // Every alias points at this same object or one of the three holders, so writing through
        // any alias changes what all the others see.
        instance = this; appContext = this; appState = this; settings = this
        Companion.appGlobalData = mAppGlobalData; preferences = mAppGlobalData
        appConfigData = mAppConfigData; Companion.appConfig = mAppConfigData
        appServerData = mAppServerData; serverConfig = mAppServerData; serverSettings = mAppServerData
        connectionInfo = mAppServerData; accountRecord = mAppServerData; loginData = mAppServerData
        account = mAppConfigData; session = mAppConfigData; sessionData = mAppConfigData
        appPreferences = mAppGlobalData; connectionData = mAppServerData
        // The queue is given a random seed value.
        smsQueue = SmsQueue(Random().nextInt().toLong())
        // Each batch added to the SMS queue announces itself; the queue is then sent, one SMS at a time.
        ReceiverCompat.INSTANCE.registerReceiver(this, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Drains the whole queue on each announcement, sending one SMS per loop pass until
                // it is empty.
                while (smsQueue.size() > 0) smsQueue.sendNext(context)
            }
        }, IntentFilter(SmsQueue.ACTION_ADD_SMS), false)

        SettingsStore.init(this)
        ConfigPreferences.getInstance(this)
        TrackingSettings.init(this)
        ButtonPreferences.init(this)
        SessionPreferences.init(this)
        NetworkHelper.init(this)
        EventsStore.init(this)
        MediaSettingsStore.init(this)
        AlarmStore.init(this)
        mAppConfigData.load()
        loadDatabaseState()

        // Registers checkAlarm to receive AlarmEvent posts.
        EventBus.getDefault().register(this)

        checkLocationPermissions()

        appLifecycleCallback = AppLifecycleCallbacks()
        // AppLifecycleCallbacks supplies currentActivity and calls sendAlarmToForeground on
        // resume.
        registerActivityLifecycleCallbacks(appLifecycleCallback)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
        registerCancelReceiver()
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device these registrations
     * last as long as the process.
     */
    override fun onTerminate() {
        EventBus.getDefault().unregister(this)
        unregisterReceiver(cancelAlarmReceiver)
        super.onTerminate()
    }

    /**
     * Held weakly through setUpdateListener and getUpdateListener.
     */
    interface UpdateListener {
        fun onUpdate()
    }

    /**
     * Always answers false.
     */
    override fun isNotificationReceptions(): Boolean {
        return false
    }

    override val appGlobalData: AppGlobalData
        get() = mAppGlobalData

    override val appConfig: LoginConfigHolder
        get() = mAppConfigData

    /**
     * Does nothing while the splash screen is the current activity. When at least 2000 ms have
     * passed since the stored time, NLService is rearmed, the alarm activity opens after that same
     * span and NLService stops 2000 ms later. The current time is then stored.
     */
    fun scheduleAlarmScreenOnResume() {
        if (appLifecycleCallback.getCurrentActivity() is SplashActivity) {
            return
        }
        val appLifecyclePrefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val editor = appLifecyclePrefs.edit()
        // Stored as text, with "0" when nothing is stored yet.
        val countString = appLifecyclePrefs.getString(APP_LAST_INTENT_TIME, 0.toString()).toString()
        try {
            val prevTimeMillis = countString.toLong() // last recorded time in milliseconds
            val currentTimeMillis = System.currentTimeMillis() // current time in milliseconds
            val countdown = currentTimeMillis - prevTimeMillis // countdown amount in milliseconds
            Log.d("appLifecycle", "alarm countdown setted to $countdown milliseconds" )

            // Example: a stored time 5000 ms ago posts the alarm screen in 5000 ms and the stop in
            // 7000 ms; a stored time 1500 ms ago posts neither.
            if (countdown >= 2000) {
                NLService.rearm()

                val handler = Handler()
                // The Handler is created without a Looper argument, so it uses the looper of the
                // calling thread.
                handler.postDelayed({
                    FlowController.startW000000ALARMActivity(applicationContext, true)
                }, countdown)

                handler.postDelayed({
                    NLService.stop()
                }, countdown + 2000)
            }

            editor.putString(APP_LAST_INTENT_TIME, Date().time.toString()).apply()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    // Names the rest of the app calls this Application by (forwards to the members above).
    fun setLoginResponse(response: AlarmSettings, useReaderAddress: Boolean) =
        saveLoginResponse(response, useReaderAddress)

    /**
     * Same as getAndUpdateLocalPacketId: it returns the current id without raising it.
     */
    fun saveAndGetPacketId(): Int = getAndUpdateLocalPacketId()

    fun nextPacketId(): Int = getAndUpdateLocalPacketId()

    /**
     * Returns the queue created in onCreate, which throws if read before then.
     */
    fun smsSender(): SmsQueue = smsQueue

    /** The Context OnMyWayService hands to SmsSender.sendSms. */
    fun getSmsSender(): Context = this

    /**
     * Returns the SMS backup value, 0 when unset.
     */
    fun smsContactsMode(): Int = getSmsBackupEnabled()

    /** 1 when cancelling an alarm asks for the PIN. */
    fun confirmOnCancel(): Int = if (mAppGlobalData.pin == "true") 1 else 0

    /**
     * Only flips the flag; it neither starts nor stops any service.
     */
    fun setAlarmActive(active: Boolean) {
        isAlarmRunning = active
    }

    fun clearAlarm() {
        // Stores an empty name as the current alarm.
        isAlarmRunning = false
        AlarmStore.setCurrentAlarm("")
    }

    /**
     * True when a login response is in memory or can be loaded from preferences.
     */
    val isLoggedIn: Boolean
        get() = loginResponse != null

    fun getAccountId(): String = mAppConfigData.accountId

    val awccUserToken: String?
        get() = userToken

    fun getAwccToken(): String? = userToken

    /**
     * Same value as userId, 0 when none is stored.
     */
    fun getAwccUserId(): Long = getSharedPreferences("AWCC", MODE_PRIVATE).getLong("AWCC_USER_ID", 0L)

    fun getShakeListener(): ColumnLayoutListener? = columnLayoutListener

    fun getLogoBitmap(): Bitmap? = logo

    fun getLanguageObject(): Language? = language

    fun setLanguageObject(language: Language) = saveLanguage(language)

    fun getLanguageCode(): String = language?.code ?: ""

    fun getPanicCode(): String? = mAppConfigData.sosAlarmCode

    fun getFireCode(): String? = mAppConfigData.fireAlarmCode

    fun getAssistanceCode(): String? = mAppConfigData.assistanceAlarmCode

    // The cancel (restoration) codes of the alarms a Bluetooth button raises: startAlarmService's cancelCode.
    fun getPanicSubject(): String? = mAppConfigData.sosCancelAlarmCode

    fun getFireSubject(): String? = mAppConfigData.fireCancelAlarmCode

    fun getAssistanceSubject(): String? = mAppConfigData.assistanceCancelAlarmCode

    /**
     * Kept in memory only, so it is 0 again after each process start.
     */
    private var lastLoginTime = 0L

    fun getLastLoginTime(): Long = lastLoginTime

    fun setLastLoginTime(time: Long) {
        lastLoginTime = time
    }

    /** Marks the image cache stale so the images are read again. */
    fun clearCache() {
        // Only flips the flag; the images stay loaded.
        cacheValid = false
    }

    var alarmInProgress: Boolean
        get() = isAlarmRunning
        set(value) {
            isAlarmRunning = value
        }

    /**
     * null when no background is loaded.
     */
    val backgroundBitmap: Bitmap?
        get() = background?.bitmap

    val smallBackground: BitmapDrawable?
        get() = defaultBackground

    /**
     * Whatever LocationService last recorded, or null.
     */
    val currentLocation: Location?
        get() = LocationService.getLastLocation()

    /**
     * Queries the database on every read.
     */
    val savedGeofences: ArrayList<Geofence>
        get() = getGeofences()

    /** 1 when the alarms are locked with the PIN / biometrics. */
    @get:JvmName("securityModeValue")
    val securityMode: Int
        get() = if (mAppGlobalData.pin == "true") 1 else 0

    /**
     * The securityMode getter is renamed securityModeValue on the JVM, which is what lets this
     * function use the name getSecurityMode.
     */
    fun getSecurityMode(): Int = securityMode

    /**
     * An empty string when the account id is null.
     */
    fun getAccountNumber(): String = mAppConfigData.accountId.orEmpty()

    fun setScanning(scanning: Boolean) {
        isScanning = scanning
    }

    /**
     * Set by setFlicServiceRunning, read by isButtonServiceRunning; it is not saved.
     */
    private var buttonServiceRunning = false

    fun setFlicServiceRunning(running: Boolean) {
        buttonServiceRunning = running
    }

    fun isButtonServiceRunning(): Boolean = buttonServiceRunning

    /** Remembers when the user last used the app. */
    fun notifyUserActivity() {
        lastTime = System.currentTimeMillis()
    }

    /**
     * Same as saveLoginResponse.
     */
    fun saveSettings(settings: AlarmSettings, useReaderAddress: Boolean) = saveLoginResponse(settings, useReaderAddress)

    /**
     * The location is not passed on; the current packet id goes with the alarm.
     */
    fun sendAlarm(alarm: String, code: String?, cancelCode: String?, queueId: Long, location: Location?) =
        startAlarmService(alarm, code, cancelCode, queueId, getAndUpdateLocalPacketId())

    /** Sends the events still queued once the login is back. */
    fun sendAlarmRequests(activity: Activity) = scheduleSendPendingEvents(0)

    /** After a new login: heartbeat and tracking start again from the new settings. */
    fun refreshSession() {
        // The heartbeat call keeps a scheduled time that has not yet passed, so only an expired
        // heartbeat restarts now.
        scheduleHeartBeat(0)
        updateTrackingService()
    }

    fun startServices() {
        // Reads sosOnPowerButton and the tracking mode from memory, so loadDatabaseState or
        // saveLoginResponse must have run first.
        updatePowerButtonService()
        updateTrackingService()
    }

    /** TrackingNewService tells whether it runs: a new start after it stopped starts it again. */
    fun setTrackingEnabled(enabled: Boolean) {
        // TrackingNewService reports whether it is running. Once this is false, the next
        // startTrackingService or startPowerButtonService starts the service again instead of
        // broadcasting.
        trackingStarted = enabled
    }

    fun setLicenseCheckTime(time: Long) {
        // Stored with apply alongside the other SECURITY values; clearApplicationData wipes it.
        getSharedPreferences("SECURITY", MODE_PRIVATE).edit().putLong("LICENSE_CHECK", time).apply()
    }

    /**
     * 0 when never set.
     */
    var termsAcceptedTime: Long
        get() = getSharedPreferences("SECURITY", MODE_PRIVATE).getLong("TERMS_ACCEPTED", 0L)
        set(value) {
            getSharedPreferences("SECURITY", MODE_PRIVATE).edit().putLong("TERMS_ACCEPTED", value).apply()
        }

    /** The terms screen was shown: it is not asked for again until the terms change. */
    fun markTermsShown() = PreferenceUtils.setTermsAccepted(true)

    /**
     * Hands the pending flag to PreferenceUtils.
     */
    fun clearTermsPrompt() = PreferenceUtils.setTermsPending(false)

    fun isFirstRun(): Boolean = mAppGlobalData.isFirstRun

    /** The start screen has run: later starts are no longer the first run. */
    fun setSplashDone(done: Boolean) {
        // Stored inverted: done true makes isFirstRun false.
        mAppGlobalData.isFirstRun = !done
    }

    fun isTestMode(): Boolean = FileUtils.isTestMode()

    fun login() = loginWithStoredServer()

    fun getToken(): String? = userToken

    fun setSmsBackupMode(mode: Int) = setSmsBackupEnabled(mode)

    fun setButtonScanning(scanning: Boolean) = setScanning(scanning)

    /** An I-am-here message is unread. */
    fun setShowBadge(show: Boolean) = setPowerFlag(show)

    /** False once the on-my-way countdown has been cut short (alarm sent at once). */
    var countdownEnabled = true

    /** The extra buttons of the login are built again and their files fetched. */
    fun refreshExtras() {
        // Rebuilds the extra button list from the config holder, then downloads only when
        // downloads are enabled and the list is not null.
        mAppConfigData.alerts = mAppConfigData.buildContactList()
        downloadAlerts()
    }

    private var downloadListener: ExtraDownloadListener? = null

    /** Told when the environment images fetched after the configuration are in. */
    fun setDownloadListener(listener: ExtraDownloadListener?) {
        // Kept until onConfigFinished, which uses it for one download round.
        downloadListener = listener
    }

    /** After the connection screens' login: the server's environment images are fetched. */
    fun onConfigFinished() {
        // The listener serves one download round only and is then dropped.
        downloadImages(downloadListener)
        downloadListener = null
    }

    fun onLoginCompleted() = onConfigFinished()

    /**
     * The lateinit holders below throw UninitializedPropertyAccessException when read before
     * onCreate assigns them.
     */
    companion object {
        private const val TAG = "@-RenvaTroApp"
        const val APP_LAST_INTENT_TIME = "APP_LAST_INTENT_TIME"

        lateinit var mContext: RenvaTroApplication
        lateinit var mAppGlobalData: AppGlobalData
        lateinit var mAppConfigData: LoginConfigHolder
        lateinit var mAppServerData: AppServer

        // Cache behind loginResponse. saveLoginResponse sets it; nothing here sets it back to
        // null.
        private var currentLoginResponse: AlarmSettings? = null

        // The getter is static for Java callers; the value is not read in this class.
        @get:JvmStatic
        var sharedValue: String = ""

        // Accessors the rest of the app reaches the singletons by (fields for Java, properties
        // and functions for Kotlin). They are set with the m* fields in onCreate.
        @JvmField
        val companion = this

        // These JvmName renames keep the property getters from clashing with the explicit
        // functions of the same JVM names. For example, instance would otherwise produce
        // getInstance, which already exists below.
        @get:JvmName("instanceRef")
        lateinit var instance: RenvaTroApplication

        @get:JvmName("appContextRef")
        lateinit var appContext: RenvaTroApplication

        @get:JvmName("appStateRef")
        lateinit var appState: RenvaTroApplication

        @get:JvmName("settingsRef")
        lateinit var settings: RenvaTroApplication

        @get:JvmName("appGlobalDataRef")
        lateinit var appGlobalData: AppGlobalData

        @get:JvmName("preferencesRef")
        lateinit var preferences: AppGlobalData

        @get:JvmName("appConfigDataRef")
        lateinit var appConfigData: LoginConfigHolder

        @get:JvmName("appConfigRef")
        lateinit var appConfig: LoginConfigHolder

        @get:JvmName("appServerDataRef")
        lateinit var appServerData: AppServer

        @get:JvmName("serverConfigRef")
        lateinit var serverConfig: AppServer

        @get:JvmName("serverSettingsRef")
        lateinit var serverSettings: AppServer

        @get:JvmName("connectionInfoRef")
        lateinit var connectionInfo: AppServer

        @get:JvmName("accountRecordRef")
        lateinit var accountRecord: AppServer

        @get:JvmName("loginDataRef")
        lateinit var loginData: AppServer

        // Not read in this class.
        var tokenForCompanion: String? = null

        @get:JvmName("accountRef")
        lateinit var account: LoginConfigHolder

        @get:JvmName("sessionRef")
        lateinit var session: LoginConfigHolder

        @get:JvmName("sessionDataRef")
        lateinit var sessionData: LoginConfigHolder

        @get:JvmName("appPreferencesRef")
        lateinit var appPreferences: AppGlobalData

        @get:JvmName("connectionDataRef")
        lateinit var connectionData: AppServer

        fun getUserData(): RenvaTroApplication = mContext

        fun getServer(): AppServer = mAppServerData

        fun getAppManager(): RenvaTroApplication = mContext

        /** The server stored last (address and port). */
        fun getLastDestination(): Destination = Destination(mAppServerData.ip, mAppServerData.port)

        fun getUserPreferences(): RenvaTroApplication = mContext

        fun userPreferences(): AppGlobalData = mAppGlobalData

        fun getSession(): LoginConfigHolder = mAppConfigData

        fun getPreferences(): RenvaTroApplication = mContext

        fun getImageLoader(): RenvaTroApplication = mContext

        fun configRepository(): Companion = this

        /** The login answer, null when not logged in. */
        fun config(): AlarmSettings? = loginResponse

        // Returns the same holder as getSession and globalConfig.
        fun accountData(): LoginConfigHolder? = mAppConfigData

        @get:JvmName("contextValue")
        val context: RenvaTroApplication
            get() = mContext

        @JvmStatic
        fun getInstance(): RenvaTroApplication = mContext

        fun getContext(): RenvaTroApplication = mContext

        fun getAppGlobalData(): AppGlobalData = mAppGlobalData

        fun getAppConfig(): LoginConfigHolder = mAppConfigData

        fun getAppServerData(): AppServer = mAppServerData

        fun getServerConfig(): AppServer = mAppServerData

        fun getHost(): RenvaTroApplication = mContext

        fun appManager(): RenvaTroApplication = mContext

        fun globalConfig(): LoginConfigHolder = mAppConfigData

        fun getSecuritySettings(): AppGlobalData = mAppGlobalData

        fun getAppData(): AppGlobalData = mAppGlobalData

        fun serverUrl(): String? = mAppConfigData.getServerUrl()

        fun getLoginData(): AlarmSettings? = loginResponse

        @JvmStatic
        fun getLoginDataInstance(): AlarmSettings? = loginResponse

        @JvmStatic
        fun getLoginDataOrDefault(): AlarmSettings? = loginResponse

        val loginDataOrDefault: AlarmSettings?
            @JvmName("loginDataOrDefaultRef") get() = loginResponse

        /** The user's id, as the environment's likes and reports carry it (evi_iUsuario). */
        @JvmStatic
        fun getAppToken(): String? = mContext.userId.toString()

        fun getAlarmCancelCode(alarm: String): String = getCancelCode(alarm)

        fun getSosCode(alarm: String): String = getAlarmCode(alarm)

        /** Reloads the geofences when their permission came back after an error. */
        fun enableGeofenceIfNeeded() {
            // Does nothing before onCreate has set mContext.
            if (this::mContext.isInitialized) checkGeofencePermission()
        }

        /**
         * Gets the login response, loading it from the preferences when not in memory.
         */
        @JvmStatic
        val loginResponse: AlarmSettings?
            get() {
                // The first read loads from ConfigPreferences. While that load returns null, every
                // read tries again.
                if (currentLoginResponse == null) {
                    currentLoginResponse = ConfigPreferences.getLoginResponse()
                }
                return currentLoginResponse
            }

        // FIRE, SOS and ON MY WAY have their own cancel codes; any other name gets the assistance
        // cancel code. A null code becomes an empty string.
        fun getCancelCode(alarm: String): String {
            return when (alarm) {
                "FIRE" -> mAppConfigData.fireCancelAlarmCode
                "SOS" -> mAppConfigData.sosCancelAlarmCode
                "ON MY WAY" -> mAppConfigData.sosDelayedRestorationCode
                else -> mAppConfigData.assistanceCancelAlarmCode
            }.orEmpty()
        }

        // Prefers the code from the login response and falls back to the stored one when that is
        // empty or null; an empty cidesos gives sosAlarmCode. Every branch except ON MY WAY needs
        // a login response.
        fun getAlarmCode(alarm: String): String {
            return when (alarm) {
                "FIRE" -> {
                    loginResponse!!.config.cidefire.orEmpty().ifEmpty { mAppConfigData.fireAlarmCode.orEmpty() }
                }
                "SOS" -> {
                    loginResponse!!.config.cidesos.orEmpty().ifEmpty { mAppConfigData.sosAlarmCode.orEmpty() }
                }
                "ON MY WAY" -> mAppConfigData.sosDelayedCode.orEmpty()
                else -> {
                    loginResponse!!.config.cideassist.orEmpty().ifEmpty { mAppConfigData.assistanceAlarmCode.orEmpty() }
                }
            }
        }

        @JvmStatic
        fun getDealerGeofence(): DealerGeofence {
            // Reads the stored response directly rather than through the loginResponse cache.
            val response = ConfigPreferences.getLoginResponse()
            return DealerGeofence(
                response.configuration.geofenceName,
                response.configuration.geofenceDispersion,
                response.configuration.geofenceCoords
            )
        }

        // Reloads geofences only when an earlier permission error was recorded in CONFIG and
        // background location is now granted.
        fun checkGeofencePermission() {
            if (mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
                    .getBoolean("GEOFENCE_PERMISSION_ERROR", false) &&
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                GeofenceLoader().loadGeofences(null)
            }
        }
    }

    /**
     * Stores tel_idKey of each row whose Imei contains this device's IMEI; a later match
     * overwrites an earlier one. Non-success responses and failures leave the key unchanged.
     */
    class GroupInfoCallback : Callback<JsonObject> {
        /**
         * Matching uses contains, not equality, so a row whose Imei holds this device's IMEI
         * inside a longer text still matches.
         */
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful && response.body() != null) {
                Log.i("GetGroupInfo", "response: ${response.body()}")

                val response = response.body()!!
                val rows: JsonArray = response.getAsJsonArray("rows")

                val arrayLength = rows.size()
                for (i in 0 until arrayLength) {
                    val row: JsonObject = rows.get(i).asJsonObject
                    val hasKey: Boolean = row.has("Imei")
                    if (hasKey && row.get("Imei").asString.contains(appGlobalData.getImei()))
                        AppPaths.setTelIdKey(row.get("tel_idKey").asString)
                }
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        }
    }

    /**
     * Stores the home alarm buttons loaded by ButtonsLoader in the config holder and AppPaths, or
     * clears both on error. Either way it posts HomeButtonsChangedEvent for subscribers.
     */
    class HomeAlarmUrlCallback : DisposableObserver<AlarmCodes>() {
        override fun onNext(urlBtnHomeAlarm: AlarmCodes) {
            appConfig.setSosSettings(urlBtnHomeAlarm)
            AppPaths.setHomeAlarmButton(appConfig.getSosSettings())
            (EventBus.getDefault()).post(HomeButtonsChangedEvent())
        }

        override fun onError(e: Throwable) {
            appConfig.setSosSettings(null)
            AppPaths.setHomeAlarmButton(null)
            (EventBus.getDefault()).post(HomeButtonsChangedEvent())
        }

        override fun onComplete() {}
    }

    /**
     * Same pattern as HomeAlarmUrlCallback, for the home menu tabs loaded by IconTabsLoader.
     */
    class HomeMenuUrlCallback : DisposableObserver<IconTabsData>() {
        override fun onNext(urlBtnHomeMenu: IconTabsData) {
            appConfig.setContacts(urlBtnHomeMenu)
            AppPaths.setHomeMenuButton(appConfig.getContacts())
            (EventBus.getDefault()).post(HomeButtonsChangedEvent())
        }

        override fun onError(e: Throwable) {
            appConfig.setContacts(null)
            AppPaths.setHomeMenuButton(null)
            (EventBus.getDefault()).post(HomeButtonsChangedEvent())
        }

        override fun onComplete() {}
    }

    class IdComparator : Comparator<SavedDevice> {
        override fun compare(c1: SavedDevice, c2: SavedDevice): Int {
            // Ascending by id: ids 7 and 3 give 4, so 3 comes first.
            return c1.id - c2.id
        }
    }
}
