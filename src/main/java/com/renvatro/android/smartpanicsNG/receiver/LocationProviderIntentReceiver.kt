/*
 * Reacts to location provider broadcasts through a single shared receiver instance. On each
 * intent, when a server address is set and the TERMS preference is false, it logs which providers
 * are on. If none are on, it sets the CONFIGURE_GEOFENCE flag. If a provider is on again while
 * that flag is set and geofences are saved, it starts RestartPlayServicesService. Separately, for
 * PROVIDERS_CHANGED_ACTION, it follows the GPS state in gpsEnabled. It queues one GPS_OFF event
 * packet, under the requestId given at creation, each time GPS goes from on to off.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.util.Log
import app.log.Logger
import app.net.EventPacket
import app.net.PacketQueueManager
import app.util.DeviceUtils
import app.packet.PacketCallback
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.service.impl.RestartPlayServicesService
import java.util.ArrayList
import java.util.Date
import kotlin.math.roundToInt

/**
 * Listens for changes in the location providers and sends a GPS_OFF event when the GPS is turned off.
 */
class LocationProviderIntentReceiver private constructor(private val requestId: Long) : BroadcastReceiver() {
    /**
     * Starts as true, so the first report of GPS being off after the instance is created sends an
     * event. The value lasts only as long as this shared instance.
     */
    private var gpsEnabled = true
    /**
     * Returns "GPS" and then "NET" for each provider that is on, or an empty list when both are
     * off.
     */
    private fun getEnabledProviders(): ArrayList<String> {
        val providersEnabled = ArrayList<String>()
        val locationManager =
            RenvaTroApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsOn: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (isGpsOn) {
            Logger().log("LocationProvider GPS is enabled")
            providersEnabled.add("GPS")
        }
        val isNetOn: Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (isNetOn) {
            Logger().log("LocationProvider NET is enabled")
            providersEnabled.add("NET")
        }
        return providersEnabled
    }

    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun sendGpsOffEvent() {
        val application = RenvaTroApplication.getContext()
        // An empty phone number is replaced by the device id; a null one stays null and is passed
        // to the packet as it is.
        var numberPhone = RenvaTroApplication.appGlobalData.phoneNumber
        if (numberPhone != null) {
            if (numberPhone.isEmpty()) {
                numberPhone = DeviceUtils.getDeviceId(application)
            }
        }
        Log.i("LocationProvider", "Change state GPS TO OFF")
        Logger().log("LocationProvider Change state GPS TO OFF")
        // The event is built only when the configured phone number is set and the alarm code
        // converted to an Int is not zero; otherwise the call only logs.
        if (RenvaTroApplication.appConfig.phoneNumber != null && RenvaTroApplication.appConfig.alarmCode.toInt() != 0) {
            val packet = EventPacket(
                GpsOffPacketCallback(),
                Date().time,
                "GPS_OFF",
                application.saveAndGetPacketId(),
                0,
                "SPSG",
                numberPhone,
                "0",
                "0",
                "0",
                "NULL",
                DeviceUtils.getBatteryLevel(application).roundToInt(),
                0,
                "", "", "", "", "", ""
            )
            // Uses the requestId from the first getOrCreate call.
            PacketQueueManager.getInstance().sendPacket(packet, requestId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("LocationProvider", "Geofence debug")
        Logger().log("LocationProvider Intent received")
        if (RenvaTroApplication.appServerData.serverAddress != null) {
            val preference = RenvaTroApplication.getContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
            if (!preference.getBoolean("TERMS", false)) {
                val enabledProviders = getEnabledProviders()
                val timestamp = DeviceUtils.getTimestamp()
                var providers = ""
                // Joins the labels with commas; both on gives "GPS, NET", and the empty case
                // becomes "none" below.
                for (provider in enabledProviders) {
                    if (providers.isNotEmpty()) {
                        providers += ", "
                    }
                    providers += provider
                }
                if (providers.isEmpty()) {
                    providers = "none"
                }
                Logger().logEvent(
                    "Location services configuration changed. Enabled: $providers",
                    timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", ""
                )
                // With no provider on, the flag records that geofences need setting up again once
                // location comes back.
                if (enabledProviders.isEmpty()) {
                    val edit = preference.edit()
                    edit.putBoolean("CONFIGURE_GEOFENCE", true)
                    edit.apply()
                } else if (preference.getBoolean("CONFIGURE_GEOFENCE", false)) {
                    val ctx = RenvaTroApplication.getContext()
                    if (ctx.savedGeofences.size > 0) {
                        val serviceIntent = Intent(ctx, RestartPlayServicesService::class.java)
                        // From Android O onward, a service started from the background has to be
                        // started as a foreground service.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ctx.startForegroundService(serviceIntent)
                        } else {
                            ctx.startService(serviceIntent)
                        }
                    }
                }
            }
        }
        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            val actualGps = isGpsEnabled(context)
            // The event is sent only when GPS goes from on to off: repeated off reports send
            // nothing more, and an on report resets the state so the next off sends again.
            if (!actualGps && gpsEnabled) {
                gpsEnabled = false
                sendGpsOffEvent()
            } else if (actualGps) {
                gpsEnabled = true
            }
        }
    }

    /**
     * Appends any SMS fallback messages to the application's SMS queue; sent and failed results
     * are ignored.
     */
    class GpsOffPacketCallback : PacketCallback {
        override fun onSmsSent(smsMessages: List<String>, smsNumber: String) {
            val application = RenvaTroApplication.getContext()
            application.smsQueue.addAll(smsMessages, smsNumber, true)
        }

        override fun onPacketSent(packetId: String, packetType: Long, response: String) {}
        override fun onPacketFailed(packetId: String, packetType: Long) {}
    }

    companion object {
        private var instance: LocationProviderIntentReceiver? = null

        /**
         * The first call fixes the requestId; later calls return that same instance and ignore the
         * value they pass.
         */
        fun getOrCreate(requestId: Long): LocationProviderIntentReceiver {
            if (instance == null) {
                instance = LocationProviderIntentReceiver(requestId)
            }
            return instance!!
        }
    }
}
