/*
 * Keeps a foreground service running while any of its tracking, geofence, power-button or
 * heartbeat flags is set. Start commands and broadcasts to an internal receiver both reach
 * handleAction. It sets or clears a flag, rebuilds the notification from the flags, and stops the
 * service once all four are off. In tracking mode 2, one LocationTracker fires on the configured
 * interval and another polls every minute and filters by distance; both share lastLocation.
 * Accepted fixes become position packets on one queue and, above the speed limit, event packets on
 * a second queue.
 */
package com.renvatro.android.smartpanicsNG.service.impl

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.location.LocationTracker
import app.location.NotificationBuilder
import app.location.GeoUtils
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import app.powerbutton.PowerButtonReceiver
import app.log.Logger
import app.packet.PacketCallback
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.net.EventPacket
import app.net.HybridSender
import app.net.LocationPacket
import app.net.PacketQueueManager
import kotlin.math.roundToInt
import tracking.TrackingSettings
import app.util.DeviceUtils
import app.util.FileUtils
import app.util.ReceiverCompat

class TrackingNewService : Service() {

    /**
     * Fires on the configured interval. refreshLocationUpdates treats a null value as "trackers
     * not running" and starts them.
     */
    private var timeTracker: LocationTracker? = null
    /**
     * Polls every 60 s and forwards a fix only when it has moved far enough from lastLocation.
     */
    private var distanceTracker: LocationTracker? = null
    /**
     * Baseline for the distance check. Both trackers write it after every fix, whether or not the
     * fix was sent.
     */
    private var lastLocation: Location? = null
    private var lastUpdateTime: Date? = null
    /**
     * Last applied interval and distance settings; refreshLocationUpdates compares fresh settings
     * against these to decide on a restart.
     */
    private var intervalMillis = 0
    private var minDistance = 0f
    /**
     * Set to true only in the send callback, so after one acknowledged speed alert no more are
     * sent for the life of this service instance.
     */
    private var speedAlertSent = false
    /**
     * Queue ids returned by PacketQueueManager in onCreate: position packets use the first, speed
     * alerts the second.
     */
    private var positionHandle: Long = 0L
    private var alarmHandlerId: Long = 0L
    private val statusCode: String = "I"
    /**
     * The four feature flags feed buildNotificationText and stopIfIdle; heartbeatEnabled affects
     * only stopIfIdle.
     */
    private var trackingEnabled: Boolean = false
    private var geofenceEnabled: Boolean = false
    private var powerButtonEnabled: Boolean = false
    private var heartbeatEnabled: Boolean = false
    private var powerButtonReceiver: BroadcastReceiver? = null
    private var locationListener: LocationTracker.Callback? = null

    /**
     * Returns the GeoUtils geofence result for the fix when the stored geofence has at least three
     * coordinates, and the fixed V code otherwise.
     */
    private fun getGeofenceCoordinates(
        lat: Double,
        lon: Double,
        acc: Float
    ): String {
        return if (RenvaTroApplication.getAppGlobalData()
                .getGeofence().getGeocercaCoords().size > 2
        ) {
            GeoUtils.checkGeofence(lat, lon, acc)
        } else {
            "V"
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Marks tracking as enabled on the app context and registers the action receiver so broadcasts
     * can reach handleAction. It also creates both send queues before any fix can arrive.
     */
    override fun onCreate() {
        super.onCreate()
        RenvaTroApplication.getContext().setTrackingEnabled(true)
        registerActionReceiver()

        Log.d(TAG, "onCreate")

        positionHandle = PacketQueueManager.getInstance().createQueue(
            HybridSender(
                "/Rest/p_posicionesSP/" +
                        FileUtils.getCacheBusterParam(true)
            )
        )

        alarmHandlerId = PacketQueueManager.getInstance().createQueue(
            HybridSender(
                "/handler/SmartPanicsAlarmHandler" +
                        FileUtils.getCacheBusterParam(true)
            )
        )

        // Minutes are converted to milliseconds, so 5 becomes 300000. Trackers start here only in
        // mode 2. trackingEnabled stays false, so the notification lacks the tracking text until a
        // START or CHECK action sets it.
        minDistance = TrackingSettings.getTrackingDistance().toFloat()
        intervalMillis = TrackingSettings.getTrackingTime() * 60000
        if (TrackingSettings.getTrackingMode() == 2) {
            startLocationTracking(minDistance, intervalMillis)
        }
    }

    /**
     * Clears the app-level tracking flag and unregisters the power-button receiver only if it was
     * registered. It then drops the foreground state, unregisters the action receiver and stops
     * both trackers.
     */
    override fun onDestroy() {
        RenvaTroApplication.getContext().setTrackingEnabled(false)
        if (powerButtonEnabled) unregisterReceiver(powerButtonReceiver)
        Log.d(TAG, "onDestroy")
        timeTracker?.stop()
        stopForeground(true)
        unregisterActionReceiver()
        timeTracker?.stop()
        distanceTracker?.stop()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Tracking and power-button starts are applied here first, then handleAction sees the same
        // action and also updates the notification. A null intent or action changes nothing.
        // powerButtonEnabled is already true when handleAction runs, so the power-button receiver
        // is not registered a second time.
        intent?.action?.let { action ->
            when (action) {
                "com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE" -> {
                    trackingEnabled = true
                    refreshLocationUpdates()
                }
                "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE" -> {
                    if (!powerButtonEnabled) registerScreenReceiver()
                    powerButtonEnabled = true
                }
            }
            handleAction(action)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Crea el intent de la app, Crea la notificación
     * con el texto de los servicios activos y la acción para la app.
     */
    private fun showForegroundNotification() {
        // Builds a notification that reopens SplashActivity as a launcher entry and promotes the
        // service to the foreground under id 400. On API 29 and later it adds the location service
        // type. Any exception is logged and swallowed, so a failed promotion does not stop the
        // service.
        try {
            val notificationIntent = Intent(this, SplashActivity::class.java)
            notificationIntent.action = "android.intent.action.MAIN"
            notificationIntent.addCategory("android.intent.category.LAUNCHER")
            val pendingNotificationIntent = PendingIntent.getActivity(
                this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notificationBuilder = NotificationBuilder(applicationContext)
                .createBuilder(
                    getText(R.string.app_name).toString(),
                    buildNotificationText()
                )
            notificationBuilder.setContentIntent(pendingNotificationIntent)
            val notification = notificationBuilder.build()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    400, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(400, notification)
            }
        } catch (e: Exception) {
            Log.d(
                TAG,
                "showNotificationAndStart exception: ${e.localizedMessage}"
            )
        }
    }

    /**
     * Speed is in metres per second, and multiplying by 3.6 gives km/h. With a limit of 90, a fix
     * at 25 m/s rounds to 90 and triggers the alert, unless one has already been acknowledged. A
     * limit of 0 or less turns the check off. The position is sent in every case.
     */
    private fun processLocation(location: Location) {
        Log.d(
            TAG,
            "sendData: $location"
        )

        // send speed alert
        if (TrackingSettings.getSpeedMax() > 0 &&
            Math.round(
                location.speed * 3.6
            ) >= TrackingSettings.getSpeedMax() &&
            !speedAlertSent
        ) {
            sendSpeedAlert(location)
        }
        sendTrackerPosition(location)
    }

    private fun sendSpeedAlert(location: Location) {
        val application = RenvaTroApplication
        // Needs a speed alert number and a non-zero alert count in the app config; otherwise
        // nothing is sent.
        if (null != application.getAppConfig()
                .getSpeedAlertNumber() &&
            application.getAppConfig().getSpeedAlertCount().toInt() != 0
        ) {
            val geofenceCoordinates = getGeofenceCoordinates(
                location.latitude,
                location.longitude,
                location.accuracy
            )
            // build eEventoSp
            val eEventoSp = EventPacket(
                object : PacketCallback {
                    override fun onSmsSent(
                        smsMessages: List<String>,
                        smsNumber: String
                    ) {
                        // Messages handed back for SMS delivery are added to the app's SMS queue
                        // for the given number.
                        RenvaTroApplication.getContext().smsQueue
                            .addAll(smsMessages, smsNumber, true)
                    }

                    // Only a successful send marks the alert as sent. A failed send leaves the
                    // flag false, so a later fast fix can try again.
                    override fun onPacketSent(
                        packetId: String,
                        packetSequence: Long,
                        responseBody: String
                    ) {
                        speedAlertSent = true
                    }

                    override fun onPacketFailed(packetId: String, packetSequence: Long) {}
                },
                Date().time,
                "MAX_SPEED_EXCEEDED",
                application.getContext().getAndUpdateLocalPacketId(),
                0,
                "SPEV",
                DeviceUtils.getDeviceId(this),
                location.latitude.toString(),
                location.longitude.toString(),
                location.accuracy.toString(),
                GeoUtils.providerCode(
                    location.provider
                ),
                DeviceUtils.getBatteryLevel(this).roundToInt(),
                location.bearing.roundToInt(),
                "0",
                "",
                "",
                (location.speed * 3.6).roundToInt().toString(),
                "",
                geofenceCoordinates
            )
            Log.d(
                TAG,
                eEventoSp.toSpFormat()
            )
            // Goes to the alarm handler queue, not the position queue.
            PacketQueueManager.getInstance().sendPacket(eEventoSp, alarmHandlerId)
        }
    }

    private fun sendTrackerPosition(location: Location) {
        // Each position takes the next sequence number from the app context and a timestamp from a
        // GMT calendar, then goes on the position queue.
        val sequence = RenvaTroApplication
            .getContext().nextSequence()
        val now = Calendar.getInstance(
            TimeZone.getTimeZone("GMT"),
            Locale.getDefault()
        ).time
        val posPacket = LocationPacket(
            location, now, sequence,
            DeviceUtils.getBatteryLevel(this), "Test",
            DeviceUtils.getDeviceId(this), "TRACKER"
        )
        Log.d(TAG, posPacket.toSpFormat())
        PacketQueueManager.getInstance().sendPacket(posPacket, positionHandle)
    }

    /**
     * Registrar todas las screen on/off receivers.
     */
    private fun registerScreenReceiver() {
        // Creates a new PowerButtonReceiver for screen on and off. Callers register it only while
        // powerButtonEnabled is false, and the same reference is later passed to
        // unregisterReceiver.
        powerButtonReceiver = PowerButtonReceiver()
        val topFilter = IntentFilter()
        topFilter.addAction(Intent.ACTION_SCREEN_OFF)
        topFilter.addAction(Intent.ACTION_SCREEN_ON)
        ReceiverCompat.INSTANCE.registerReceiver(
            this,
            powerButtonReceiver as PowerButtonReceiver,
            topFilter,
            true
        )
    }

    // for start/stop actions
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A broadcast without an action becomes an empty string, which handleAction ignores
        // without touching the notification.
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            Log.d(TAG, "Receiving Broadcast, action: ${intent.action}")
            val action = intent.action ?: ""
            handleAction(action)
        }
    }

    /**
     * Registers for all nine start, stop and check actions that handleAction recognizes.
     */
    private fun registerActionReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.START_HEARTBEAT_SERVICE")
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_HEARTBEAT_SERVICE")
        ReceiverCompat.INSTANCE.registerReceiver(this, actionReceiver, intentFilter, true)
    }

    /**
     * Trackers start when none are running and restart only when the interval or the distance
     * differs from the stored values, so repeated CHECK broadcasts leave running trackers alone.
     */
    private fun refreshLocationUpdates() {
        // Outside mode 2 this does nothing: CHECK changes no state, and START still sets
        // trackingEnabled in handleAction but starts no tracker.
        if (TrackingSettings.getTrackingMode() == 2) {
            Log.d(TAG, "checkTrackingService")
            trackingEnabled = true
            val minDistanceToCheck = TrackingSettings.getTrackingDistance()
            val intervalToCheck = TrackingSettings.getTrackingTime() * 60000
            // if changed
            if (timeTracker == null || intervalToCheck != intervalMillis ||
                minDistanceToCheck.toFloat() != minDistance
            ) {
                Log.d(
                    TAG,
                    "checkTrackingService trigger location updates"
                )
                // Example: if the interval changes from 5 to 10 minutes, 600000 differs from the
                // stored 300000, so both trackers restart with the new values.
                minDistance = minDistanceToCheck.toFloat()
                intervalMillis = intervalToCheck
                startLocationTracking(minDistanceToCheck.toFloat(), intervalToCheck)
            }
        }
    }

    /**
     * Joins the active parts with " - " in a fixed order: low battery, tracking, geofence, power
     * button. For example, tracking plus power button gives the tracking text, a dash, then the
     * quick-start text followed by the panic name.
     */
    private fun buildNotificationText(): String {
        var notificationDescription = getLowBatteryStatus()

        if (trackingEnabled) {
            val trackingText = applicationContext.resources
                .getString(R.string.notification_tracking_desc)

            notificationDescription =
                if (notificationDescription.isEmpty()) {
                    trackingText
                } else {
                    "$notificationDescription - $trackingText"
                }
        }

        if (geofenceEnabled) {
            val geofenceText = applicationContext.resources
                .getString(R.string.notificacion_geofence_active)

            notificationDescription =
                if (notificationDescription.isEmpty()) {
                    geofenceText
                } else {
                    "$notificationDescription - $geofenceText"
                }
        }

        if (powerButtonEnabled) {
            var panicName = RenvaTroApplication
                .getAppConfig().getPanicoName()
            // An empty configured panic name falls back to the localized default.
            if (panicName.isEmpty()) {
                panicName = this.getText(R.string.panic).toString()
            }
            val powerBtnText = "${getText(
                R.string.quick_start_event_notification
            )} $panicName"

            notificationDescription =
                if (notificationDescription.isEmpty()) {
                    powerBtnText
                } else {
                    "$notificationDescription - $powerBtnText"
                }
        }

        return notificationDescription
    }

    /**
     * Returns the low-battery text when BatteryService is among the running services, and an empty
     * string otherwise.
     */
    private fun getLowBatteryStatus(): String {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (BatteryService::class.java.name == service.service.className) {
                return getString(R.string.low_battery)
            }
        }
        return ""
    }

    /**
     * Uso el flag para saber donde parar el servicio.
     */
    private fun handleAction(action: String) {
        // Each recognized action updates one flag and then refreshes the notification; every STOP
        // action calls stopIfIdle before that refresh.
        when (action) {
            "com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE" ->
                geofenceEnabled = true
            "com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE" -> {
                geofenceEnabled = false
                stopIfIdle()
            }
            "com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE" -> {
                trackingEnabled = true
                refreshLocationUpdates()
            }
            "com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE" -> {
                trackingEnabled = false
                // Trackers are stopped and set to null, so a later START or CHECK sees timeTracker
                // as null and restarts them.
                timeTracker?.stop()
                distanceTracker?.stop()
                timeTracker = null
                distanceTracker = null
                stopIfIdle()
            }
            "com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE" ->
                refreshLocationUpdates()
            "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE" -> {
                if (!powerButtonEnabled) {
                    registerScreenReceiver()
                }
                powerButtonEnabled = true
            }
            "com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE" -> {
                // Unregisters only when registered, matching the guard on the start path.
                if (powerButtonEnabled) {
                    unregisterReceiver(powerButtonReceiver)
                }
                powerButtonEnabled = false
                stopIfIdle()
            }
            "com.renvatro.android.smartpanicsNG.START_HEARTBEAT_SERVICE" ->
                heartbeatEnabled = true
            "com.renvatro.android.smartpanicsNG.STOP_HEARTBEAT_SERVICE" -> {
                heartbeatEnabled = false
                stopIfIdle()
            }
            else -> return
        }
        // Reached only for recognized actions; unknown ones return early and leave the
        // notification untouched.
        showForegroundNotification()
    }

    /**
     * Stops any existing trackers first, so a restart replaces the running pair rather than adding
     * a second one. The time tracker uses the given interval, while the distance tracker always
     * polls every 60000 ms and filters by minimumDistanceMeters.
     */
    private fun startLocationTracking(minimumDistanceMeters: Float, intervalMillis: Int) {
        this.timeTracker?.stop()
        this.distanceTracker?.stop()

        locationListener = LocationTracker.Callback {
            onTimeLocation(this, it)
        }
        this.timeTracker = LocationTracker(
            this, locationListener!!, intervalMillis.toLong(), true
        )
        this.timeTracker?.start()

        val distanceListener = LocationTracker.Callback {
            onDistanceLocation(
                this, minimumDistanceMeters, it
            )
        }
        this.distanceTracker = LocationTracker(
            this, distanceListener, 60000L, true
        )
        this.distanceTracker?.start()
    }

    /**
     * Stops only when all four flags are off. For example, stopping tracking while the
     * power-button receiver is active keeps the service running.
     */
    private fun stopIfIdle() {
        val allDisabled = !trackingEnabled &&
                !heartbeatEnabled &&
                !powerButtonEnabled &&
                !geofenceEnabled
        if (allDisabled) {
            Log.d(TAG, "Stoping Service")
            stopForeground(true)
            this.stopSelf()
        }
    }

    /**
     * If unregistering throws, for example because the receiver is not registered, the exception
     * is printed and ignored.
     */
    private fun unregisterActionReceiver() {
        run {
            try {
                unregisterReceiver(actionReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Local device time, used for lastUpdateTime.
     */
    fun getCurrentTime(): Date {
        val calendar = Calendar.getInstance()
        return calendar.time
    }

    companion object {
        private val TAG = "@-" + TrackingNewService::class.java.simpleName

        /**
         * Interval callback. While tracking is not paused the fix is processed. lastLocation and
         * lastUpdateTime are updated even when paused, so the distance check keeps a fresh
         * baseline.
         */
        private fun onTimeLocation(svc: TrackingNewService, location: Location) {
            Logger().info("TrackingService triggered by time")
            if (!TrackingSettings.isPaused()) {
                svc.processLocation(location)
                svc.lastLocation = location
            }
            svc.lastUpdateTime = svc.getCurrentTime()
            svc.lastLocation = location
        }

        /**
         * Distance callback. While lastLocation is null the fix only becomes the baseline. Later
         * fixes are processed when tracking is not paused and the fix is at least minDistance
         * metres from the previous one, for example 130 m against a 100 m limit. The baseline
         * moves to every fix either way.
         */
        private fun onDistanceLocation(
            svc: TrackingNewService,
            minDistance: Float,
            location: Location
        ) {
            Logger().info("TrackingService triggered by distance")
            svc.lastLocation?.let { lastLoc ->
                val diffInMeters = location.distanceTo(lastLoc).roundToInt()
                Log.d(
                    TAG,
                    "DISTANCE Location New Job: $location - diff: $diffInMeters"
                )
                Logger().info(

                    "TrackingService triggered by distance - diffInMeters: $diffInMeters"
                )
                if (!TrackingSettings.isPaused() &&
                    diffInMeters >= minDistance
                ) {
                    svc.processLocation(location)
                }
            }
            svc.lastLocation = location
        }
    }
}
