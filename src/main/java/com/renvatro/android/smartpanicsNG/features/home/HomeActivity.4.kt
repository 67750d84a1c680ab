package com.renvatro.android.smartpanicsNG.features.home

import alarms.ConfirmDialog
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.location.LocationListener
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.accounts.AccountsFragment
import app.adapter.BannerAdapter
import app.adapter.HomePagerAdapter
import app.alarm.AlarmFragment
import app.base.BaseActivity
import app.grouplist.ModuleStatusFragment
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.location.ImageUrlBuilder
import app.network.RequestMode
import app.prefs.PreferenceUtils
import app.remote.BannersUseCase
import app.remote.LoadListener
import app.ui.ViewUtils
import app.util.ExtraDownloadListener
import app.util.FileUtils
import app.util.ImageResizer
import app.utilities.UtilitiesFragment
import app.vehicles.ParentContainerFragment
import app.videos.VideosFragment
import ads.AdBannerDto
import ads.AdBannerMapper
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Device
import com.renvatro.android.smartpanicsNG.domain.DeviceItem
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment
import com.renvatro.android.smartpanicsNG.receiver.BTAlarmReceiver
import com.renvatro.android.smartpanicsNG.service.impl.SendMyLocationService
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import hi.AndroidSchedulers
import java.io.File
import java.util.Locale
import java.util.UUID
import k2.Constraints
import k2.NetworkType
import k2.OneTimeWorkRequest
import k2.WorkManager
import org.json.JSONArray
import org.json.JSONObject
import xi.Schedulers

class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {

    companion object {
        private var cameraPending: Boolean = false
    }

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    private var llMenuH: LinearLayout? = null
    private lateinit var ivImage: ImageView
    private var bottomLayout: LinearLayout? = null
    private lateinit var btnHideMode: SwitchCompat
    private var alarmReceiver: BroadcastReceiver? = null
    private lateinit var rlTerms: RelativeLayout
    private lateinit var btnCancel: CardView
    private lateinit var btnOk: CardView
    private var termsAccepted: Boolean = false
    private var hideModeEnabled: Boolean = false
    private var currentUser: Device? = null
    private var imagePath: String? = null
    private var homeState: BannerAdapter? = null
    private var encodedImage: String? = null
    private var alarmManager: AlarmManager? = null
    private var slidingTabLayout: TabLayout? = null
    private var pagerAdapter: HomePagerAdapter? = null
    private lateinit var ivTracking: ImageView
    private var ivBluetooth: ImageView? = null
    private var imgNotifCenter: ImageView? = null
    private val tabIds: IntArray = intArrayOf(1, 2, 3, 5)
    private var items: List<RenvatroAdBanner> = emptyList()

    private fun onMenuClick2(v: View) {
        showSettings()
    }

    // Repeats the Bluetooth alarm broadcast every 15 minutes.
    private fun scheduleRepeatingAlarm() {
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(this, BTAlarmReceiver::class.java)
        // 1 shl 26 is PendingIntent.FLAG_IMMUTABLE. With request code 0 and the same intent, a
        // repeat call reuses the same PendingIntent, so the alarm is replaced instead of being
        // added twice.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 1 shl 26)
        // The first broadcast fires 1000 ms from now. After that it repeats every 900000 ms, which
        // is 15 × 60 × 1000.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 900000L, pendingIntent)
    }

    private fun onTrackingClick(v: View) {
        showOptionsDialog()
    }

    private fun updateHideModeIcon() {
        val activate = getString(R.string.activate_hide_mode_ios)
        ivTracking.setImageResource(
            if (hideModeEnabled) {
                val deactivate = getString(R.string.deactivate_hide_mode_ios)
                btnHideMode.isChecked = true
                R.drawable.ic_tracking
            } else {
                btnHideMode.isChecked = false
                R.drawable.ic_no_tracking
            }
        )
    }

    private fun scheduleLocationWork() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequest.Builder(SendMyLocationService::class.java)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(this).enqueue(workRequest)
    }

    // Maps an upper-cased tab title to its fragment.
    private fun createFragment(title: String): Fragment {
        // If the title matches no branch, reading fragment on return throws
        // UninitializedPropertyAccessException. Titles must be upper-cased with the default locale
        // to match.
        lateinit var fragment: Fragment
        when (title) {
            getString(R.string.my_alarms).uppercase(Locale.getDefault()) -> fragment = AlarmFragment()
            getString(R.string.utilities).uppercase(Locale.getDefault()) -> fragment = UtilitiesFragment()
            getString(R.string.my_vehicles).uppercase(Locale.getDefault()) -> fragment = ParentContainerFragment()
            getString(R.string.groups).uppercase(Locale.getDefault()) -> fragment = ModuleStatusFragment()
            getString(R.string.accounts).uppercase(Locale.getDefault()) -> fragment = AccountsFragment()
            getString(R.string.videos_android).uppercase(Locale.getDefault()) -> fragment = VideosFragment()
            getString(R.string.my_Environment).uppercase(Locale.getDefault()) -> fragment = EnvironmentFragment()
        }
        return fragment
    }

    private fun loadImage() {
        ivImage.setImageBitmap(null)
        // The file is resized in place before Picasso reads it. Both cache policies are off so
        // that a file rewritten at the same path is decoded again instead of shown from cache.
        ImageResizer(imagePath).resize(300, 300)
        Picasso.get()
            .load(File(imagePath))
            .placeholder(R.drawable.ic_account_circle)
            .error(R.drawable.ic_account_circle)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(ivImage)
    }

    // Finds the account row of this device to load its picture and store its user id.
    private fun fetchUserAccount() {
        val sApp = RenvaTroApplication.Companion
        val port = sApp.appServerData.port
        val host = sApp.appServerData.host
        val baseUrl = "$host:$port"
        // The ids go in unquoted as JSON numbers. The whole filter is URI-encoded so it can sit in
        // the query string.
        val encodedProperty = Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + sApp.appConfig.grupoId + "},{\"property\":\"CuentaId\",\"value\":" + sApp.appConfig.cuentaId + "}]")
        // Only the first 1000 accounts are returned, so a match beyond that is never seen.
        val path = "/rest/search/smartpaniccuenta?limit=1000&filter=" + encodedProperty + FileUtils.getCacheBusterParam(false)
        val url = baseUrl + path

        val request = HttpGetRequest(url, object : ResultCallback {
            override fun onResult(success: Boolean, response: String) {
                var selectedDevice: DeviceItem? = null
                if (success) {
                    try {
                        val json = JSONObject(response)
                        val deviceArray: JSONArray = json.getJSONArray("rows")
                        deviceArray.let {
                            for (i in 0..<deviceArray.length()) {
                                // currentUser is replaced on every row. When a row matches, the
                                // loop breaks and currentUser is that row.
                                currentUser = Device()
                                // Only the first row whose imei equals this device's imei is
                                // taken.
                                if (currentUser!!.parseJson(deviceArray.getJSONObject(i)) && currentUser!!.imei == RenvaTroApplication.appGlobalData.imei) {
                                    selectedDevice = DeviceItem(currentUser)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                    if (selectedDevice != null) {
                        try {
                            // If usuiId is null, the !! throws and the old token stays.
                            RenvaTroApplication.tokenForCompanion = currentUser!!.usuiId!!
                        } catch (e: Exception) {
                        }
                    }
                }
                // Without a match, ivImage keeps whatever image it already shows.
                if (selectedDevice != null) {
                    val pic = ImageUrlBuilder.buildCuentaImageUrl(selectedDevice)
                    Picasso.get()
                        .load(pic)
                        .placeholder(R.drawable.ic_account_circle)
                        .error(R.drawable.ic_account_circle)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(ivImage)
                }
            }
        }, RequestMode.HYBRID)
        request.execute()
    }

    private fun bindTermsButtons() {
        btnOk.setOnClickListener { v: View -> onAcceptClick(v) }
        btnCancel.setOnClickListener { v: View -> onCancelClick(v) }
    }

    private fun createImageFile(): File {
        val storageDir = "${RenvaTroApplication.Companion.context.getExternalFilesDir(null)}/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) {
            // mkdir creates only the last directory level. Its result is not checked.
            dir.mkdir()
        }
        // Sets encodedImage and imagePath as side effects. loadImage later reads imagePath.
        encodedImage = buildImageFileName()
        val image = File(dir, encodedImage)
        imagePath = image.absolutePath
        return image
    }

    private fun onAcceptClick(v: View) {
        val sApp = RenvaTroApplication.Companion
        // Acceptance is stored per user id, and the time is stored with it. Only then is the terms
        // overlay hidden.
        PreferenceUtils.saveTermsAccepted(sApp.appConfig.userId)
        sApp.context.setTermsAcceptedTime(System.currentTimeMillis())
        ViewUtils.hide(rlTerms)
    }

    private fun onCancelClick(v: View) {
        runOnUiThread {
            showLicenseDialog()
        }
    }

    private fun showLicenseDialog() {
        ConfirmDialog(
            this,
            null,
            getString(R.string.alert_body_no_accept_license),
            true,
            getString(R.string.yes)
        ) { o -> onLicenseResult(o) }.show()
    }

    // Uses the account and user ids when both are set, otherwise a random name.
    private fun buildImageFileName(): String {
        // Assumes currentUser is non-null. The name is fixed per account, so a new photo
        // overwrites the older file at the same path.
        return if (!currentUser!!.usuiIdCuenta.isNullOrEmpty() && !currentUser!!.usuiId.isNullOrEmpty()) {
            currentUser!!.usuiIdCuenta + "_" + currentUser!!.usuiId + ".jpg"
        } else {
            UUID.randomUUID().toString() + ".jpg"
        }
    }

    private fun onLicenseResult(o: Any) {
        // The dialog result must be a Boolean, or this cast throws ClassCastException. Only true
        // sends the decline.
        val cancel = o as Boolean
        if (cancel) {
            sendTermsDeclined()
        }
    }

    private fun getRealPathFromUri(uri: Uri?): String {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(uri!!, proj, null, null, null)
            // Throws if the provider gives no DATA column.
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The result of moveToFirst is ignored. On an empty cursor, getString throws, and the
            // finally block still closes the cursor.
            cursor.moveToFirst()
            cursor.getString(columnIndex)
        } finally {
            cursor?.close()
        }
    }

    private fun loadBanners() {
        val subscriber = object : vi.a_2<List<AdBannerDto>>() {
            // Errors are dropped, so a failed load leaves the current banners in place.
            override fun a(e: Throwable) {
            }

            override fun b() {}
            override fun f(banners: List<AdBannerDto>) {
                // An empty list keeps the earlier items and the banners already shown.
                if (banners.isNotEmpty()) {
                    items = banners.map { AdBannerMapper.toDomain(it) }
                    updateBanners(items)
                }
            }
        }
        BannersUseCase(Schedulers.io(), AndroidSchedulers.mainThread()).execute(subscriber)
    }
}
