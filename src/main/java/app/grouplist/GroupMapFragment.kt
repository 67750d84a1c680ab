/*
 * Shows the accounts of the configured group as markers on a Google Map and opens a detail card
 * when one is tapped. Startup runs in this order: onCreateView binds views and asks for the device
 * location, the map arrives asynchronously in onMapReady, and only then does fetchGroupAccounts
 * download the group, because building markers needs the map. Each account gets a Picasso Target
 * that turns its avatar into a marker icon. Loads go out in batches of five, and the camera is
 * fitted once every account has a marker. Tapping a marker fills the card with name, phone, date
 * and distance, and the card's buttons open member or configuration fragments in the parent
 * ModuleStatusFragment.
 */
package app.grouplist

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import app.location.BitmapUtils
import app.location.GeoUtils
import app.location.ImageUrlBuilder
import markers.MarkerIconFactory
import app.http.HttpGetRequest
import app.network.RequestMode
import app.http.ResultCallback
import app.remote.ParamsUseCase
import background.IoScheduler
import mainthread.MainThreadScheduler
import app.util.CircleTransform
import app.util.FileUtils

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Device
import com.renvatro.android.smartpanicsNG.domain.DeviceItem
import com.renvatro.android.smartpanicsNG.domain.LocationPosition
import com.renvatro.android.smartpanicsNG.domain.model.AccountListResponse
import com.renvatro.android.smartpanicsNG.domain.model.AccountModel
import com.renvatro.android.smartpanicsNG.features.tgroup.ConfigureGroupFragment
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.smartpanics.android.protegida.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.json.JSONObject

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Map screen that also handles map readiness and marker taps itself, so its fields are shared
 * between lifecycle callbacks, network callbacks and Picasso callbacks.
 */
class GroupMapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Turned off in onPause and on again in onResume; image callbacks and loadImages check it and
     * stop adding markers while the fragment is paused.
     */
    private var mIsViewActive: Boolean = true
    private var mSelectedAccount: DeviceItem? = null
    /**
     * Replaced with a fresh list on each successful group fetch; indices here must line up with
     * mMarkerIconTargets, because loadImages reads both lists at the same index.
     */
    private var mAccounts: MutableList<DeviceItem>? = ArrayList()
    /**
     * Number of image callbacks (success or failure) finished since the last clearMarkers; it
     * decides when the next batch of five is requested.
     */
    private var mCounter: Int = 0
    /**
     * Start index of the most recently requested batch; it grows by five each time a new batch is
     * started from a callback.
     */
    private var mLastCounter: Int = 0
    /**
     * Picasso holds Targets only weakly, so this list keeps each marker's Target reachable until
     * its load finishes; clearMarkers empties it.
     */
    private val mMarkerIconTargets = ArrayList<Target>()
    private val mMarkerList = ArrayList<Marker>()
    /**
     * Position of the last account handled by rebuildMarkers; checkMarkersAdded uses it to centre
     * the camera when the group has exactly one account.
     */
    private var mLastLatLng: LatLng? = null
    /**
     * This device's own position, from the fused provider or, as a fallback, from the server's
     * last reported position for this IMEI; formatDistance measures from it.
     */
    private var currentLatLng: LatLng? = null
    private var mMapFragment: SupportMapFragment? = null
    private var mMap: GoogleMap? = null
    private var mViewRetry: RelativeLayout? = null
    private var mCardContentGroup: CardView? = null
    private var mCardRefresh: CardView? = null
    private var mCardListAccounts: CardView? = null
    private var btnRetry: AppCompatButton? = null
    private var mViewLoading: RelativeLayout? = null
    private var tvNotPosition: TextView? = null
    /**
     * Set when a marker of another account is tapped, so an asynchronous location result also
     * refreshes the distance text.
     */
    private var findingLocation: Boolean = false
    private var mTvName: TextView? = null
    private var mTvPhone: TextView? = null
    private var mTvDistance: TextView? = null
    private var mTvDate: TextView? = null
    private var mCvInfo: CardView? = null
    private var mIvClose: ImageView? = null
    private var mIvRefresh: ImageView? = null
    private var mIvImage: ImageView? = null
    private var mIvAdmin: ImageView? = null
    private var mLlPerfil: LinearLayout? = null
    private var mLlUbi: LinearLayout? = null
    private var btnConfigureGroupMember: AppCompatButton? = null
    /**
     * Kept so the group request that is in flight can still be reached after fetchGroupAccounts
     * returns.
     */
    private var mCurrentRequest: HttpGetRequest? = null
    private var paramsUseCase: ParamsUseCase? = null

    companion object {
        private val TAG = GroupMapFragment::class.java.simpleName
        /**
         * Request code passed with the permission request started from the tracking alert dialog.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 300
        /**
         * Pixels of padding kept around the bounds of all markers when the camera is fitted.
         */
        private const val ZOOM_PADDING = 300
        /**
         * Length of the fit-to-markers camera animation in milliseconds.
         */
        private const val ZOOM_DURATION = 300
        private const val ZOOM_SINGLE_MARKER = 15f
        private const val DEFAULT_ZOOM = 10f
        private const val URL_GET_ACCOUNT = "/rest/search/smartpaniccuenta?limit=1000&filter="
        private const val URL_GET_ACCOUNT_LIST_GROUP = "/rest/search/spcuentaseguimiento?filter="
    }

    /**
     * Asks the server for the latest stored position of this device, filtered by its IMEI with
     * limit=1, and turns it into the distance origin. It is used only when the fused provider has
     * no last location.
     */
    private fun fetchDevicePosition() {
        val serverData = RenvaTroApplication.appServerData
        val sesionID: String = serverData.serverPort.toString()
        val mURL: StringBuilder? =
                StringBuilder(serverData.serverUrl + ":" + sesionID + "/rest/search/p_posicionesSP?start=0&limit=1&filter=")

        val filter = StringBuilder()
        filter.append("[{\"property\":\"sp_cIMEI\",\"value\":\"")

        val appGlobalData = RenvaTroApplication.appGlobalData
        filter.append(appGlobalData.imei)
        filter.append("\"}]")
        // The JSON filter is URI-encoded before it is appended, because its quotes and brackets
        // cannot appear raw in the query string.
        val encodedUrl = Uri.encode(filter.toString())
        mURL!!.append(encodedUrl)

        mURL.append(FileUtils.getCacheBusterParam(false)) // Evitar cache

        Log.i("UBICACION", mURL.toString())

        HttpGetRequest(mURL.toString(), ResultCallback { success, response ->
            if (success && isAdded) {
                parseDevicePosition(response)
            }
        }, RequestMode.HYBRID).execute()
    }

    /**
     * Returns the distance from currentLatLng to selectedMarker, with the unit picked by size. For
     * example, 1450 becomes 1.45 km and is shown as 1 km, while 730 becomes 0.73 km, is below 1
     * and is shown as 730 meters. Both positions must be set before this is called.
     */
    private fun formatDistance(): String {
        val distanceMillis: Double =
                GeoUtils.distanceBetween(currentLatLng, selectedMarker)
        val distanceKm = distanceMillis / 1000

        val toDistance = requireContext().getString(R.string.to_distance)
        val mts = requireContext().getString(R.string.mts)
        val km = requireContext().getString(R.string.km)

        return if (distanceKm >= 1) {
            // En kilómetros, redondeado
            val kilometers = Math.round(distanceKm).toInt()
            "$toDistance $kilometers $km"
        } else {
            // En metros, redondeado
            val meters = Math.round(distanceKm * 1000).toInt()
            "$toDistance $meters $mts"
        }
    }

    /**
     * Returns at once unless fine or coarse location permission is granted. Otherwise it reads the
     * fused provider's cached last location. The result arrives asynchronously, so the distance
     * text is refreshed only if a marker tap is still waiting for it.
     */
    private fun requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val fusedClient = LocationServices.getFusedLocationProviderClient(requireContext())

        fusedClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        currentLatLng = LatLng(location.latitude, location.longitude)
                        if (findingLocation) {
                            updateDistanceText()
                        }
                    } else
                        if (findingLocation) {
                            fetchDevicePosition()
                        }
                }
    }

    /**
     * Shows a non-cancelable explanation only when neither location permission is held; accepting
     * starts the system permission request for both permissions at once.
     */
    private fun showTrackingAlert() {

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val alert = AlertDialog.Builder(requireContext())
                    .setMessage(R.string.activate_on_my_way_tracking_alert)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept) { dialog, _ ->
                        dialog.dismiss()

                        // The dialog can outlive the fragment, and requireActivity would throw
                        // after detach.
                        if (!isAdded) return@setPositiveButton

                        ActivityCompat.requestPermissions(
                                requireActivity(),
                                arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                ),
                                LOCATION_PERMISSION_REQUEST_CODE
                        )
                    }

            alert.create().show()
        }
    }

    /**
     * True when either the GPS or the network provider is enabled, so coarse network location
     * alone is enough for markers to be drawn.
     */
    private val isLocationEnabled: Boolean
        get() {
            val locationManager =
                    RenvaTroApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

            return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

    /**
     * Fits the camera to the bounding box of every marker, with ZOOM_PADDING pixels of margin,
     * animated over ZOOM_DURATION milliseconds. LatLngBounds.Builder.build throws if no position
     * was included, so mMarkerList must not be empty.
     */
    private fun zoomToMarkers() {
        val builder = LatLngBounds.Builder()

        for (marker in mMarkerList) {
            builder.include(marker.position)
        }

        //Adjust bounds
        val bounds = builder.build()

        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                bounds,
                ZOOM_PADDING
        )

        var callback: GoogleMap.CancelableCallback? = null

        //Solve just one marker
        if (mMarkerList.size == 1) {
            callback = object : GoogleMap.CancelableCallback {

                override fun onFinish() {

                }

                override fun onCancel() {

                    val zoomTo = CameraUpdateFactory.zoomBy(-3f)
                    mMap?.animateCamera(zoomTo)
                }
            }
        }

        this.mMap?.animateCamera(cameraUpdate, ZOOM_DURATION, callback)
    }

    /**
     * Stores this account's usuiId application-wide when the account is the device's own, matched
     * by IMEI ignoring case. A null IMEI throws here, and in fetchGroupAccounts that leads to the
     * retry view.
     */
    private fun storeOwnUsuiId(account: AccountModel) {
        // Guardar el UsuiId de la cuenta que corresponde al IMEI del usuario
        val imei = account.imei!!
        val myImei = RenvaTroApplication.appGlobalData.imei
        if (imei.equals(myImei, ignoreCase = true)) {
            val usuiId = account.usuiId
            RenvaTroApplication.tokenForCompanion = usuiId
        }
    }

    /**
     * Mutating the wrapped drawable gives it its own state, so the tint does not spread to other
     * users of the same drawable resource.
     */
    private fun getTintedDrawable(@DrawableRes resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(requireContext(), resId) ?: return null

        val wrapped = DrawableCompat.wrap(drawable)

        DrawableCompat.setTint(wrapped.mutate(), color)

        return wrapped
    }

    /**
     * Reads the first row of the position response as the device's current position and refreshes
     * the distance. An empty rows array, a missing coordinate or an unparsable number throws, and
     * the exception is caught, so the distance text stays unchanged.
     */
    private fun parseDevicePosition(response: String) {
        try {
            val jsonObject = JSONObject(response)

            val jsonArray = jsonObject.getJSONArray("rows")

            val position = LocationPosition()

            position.parseJson(jsonArray.getJSONObject(0))

            val lat = position.getLatitud()!!.toDouble()
            val lng = position.getLongitud()!!.toDouble()

            currentLatLng = LatLng(lat, lng)
            updateDistanceText()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs the views bound and both currentLatLng and selectedMarker set, since formatDistance
     * reads them.
     */
    private fun updateDistanceText() {
        val distance = formatDistance()

        mTvDistance!!.setText(distance)
        mTvDistance!!.setVisibility(View.VISIBLE)
    }

    /**
     * Builds the member screen for the selected account. It passes the device, the account type
     * and its image URL as arguments, so mSelectedAccount must be set before this is called.
     */
    private fun buildMemberFragment(device: Device?): Fragment {

        val fragment = GroupMemberFragment()

        val args = Bundle()
        args.putParcelable("DEVICE_OBJECT", device)
        args.putInt("TYPE_OBJECT", mSelectedAccount!!.type)
        args.putString("URL", ImageUrlBuilder.buildCuentaImageUrl(mSelectedAccount!!))
        fragment.arguments = args

        return fragment
    }

    /**
     * Position of the last tapped account; it is used for the distance text and for recentring the
     * camera from the location row.
     */
    private var selectedMarker: LatLng? = null

    /**
     * Only prepares the marker. It creates a Target that builds the icon and adds the marker when
     * the image load ends, and stores it in mMarkerIconTargets at the same index as the account.
     * The load itself is started later by loadImages.
     */
    private fun loadMarkerIcon(item: DeviceItem, lng: LatLng, name: String) {
        val markerOptions = MarkerOptions()
                .position(lng)

        val markerTarget: Target = object : Target {
            // A failed image still produces a marker, with an icon drawn from the name instead of
            // the avatar; if there is no context the marker keeps the default icon.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Log.d(TAG, "onBitmapFailed mIsViewActive: " + mIsViewActive)
                if (!mIsViewActive) {
                    cancelImageLoads()
                    mCounter = 0
                    return
                }
                val context = context
                if (context != null) {
                    val scaledBitmap = MarkerIconFactory.create(
                            context = context,
                            avatar = null,
                            name = name,
                            orientation = item.cuentasegumiento?.rumbo ?: 0
                    )
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    markerOptions.anchor(.5f, .8f)
                }
                addMarkerToMap(markerOptions, item)
                checkMarkersAdded()
                synchronized(this) {
                    mCounter++
                }
                // After the increment, mCounter runs 1, 2, 3 and so on. When it reaches 4, four
                // callbacks of the current batch have finished, so the next batch starting at
                // mLastCounter + 5 is requested. The same happens at 9, 14 and so on, overlapping
                // each batch with the tail of the previous one.
                if (mCounter % 5 == 4) {
                    mLastCounter += 5
                    loadImages(mLastCounter)
                }
            }

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                // A callback may arrive after onPause or after detach; in that case every pending
                // load is cancelled and the counter is reset instead of drawing on the map.
                if (!mIsViewActive || context == null) {
                    cancelImageLoads()
                    mCounter = 0
                    return
                }
                // The avatar is scaled to 120 by 120 before MarkerIconFactory composes it with the
                // heading, so icon size does not depend on the source image.
                var scaledBitmap = BitmapUtils.scaleBitmap(bitmap, 120, 120)

                val context = context
                if (context != null) {
                    scaledBitmap = MarkerIconFactory.create(
                            context = context,
                            avatar = scaledBitmap,
                            name = null,
                            orientation = item.cuentasegumiento?.rumbo ?: 0
                    )

                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    // The anchor at 80 percent of the height places the icon slightly above its
                    // coordinate instead of centring it there.
                    markerOptions.anchor(.5f, .8f)
                }
                addMarkerToMap(markerOptions, item)
                checkMarkersAdded()
                synchronized(this) {
                    mCounter++
                }
                if (mCounter % 5 == 4) {
                    mLastCounter += 5
                    loadImages(mLastCounter)
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        mMarkerIconTargets.add(markerTarget)
    }

    /**
     * The DeviceItem is stored as the marker tag so onMarkerClick can recover the account from the
     * tapped marker.
     */
    private fun addMarkerToMap(markerOptions: MarkerOptions, item: DeviceItem) {
        val marker = mMap!!.addMarker(markerOptions)
        marker!!.tag = item
        mMarkerList.add(marker)
    }

    /**
     * Runs after each marker is added and acts only when the marker count equals the account
     * count. Groups with several accounts are fitted to bounds, while a single account is centred
     * at zoom 15 on mLastLatLng.
     */
    private fun checkMarkersAdded() {
        Log.d(TAG, "checkMarkersAdded")
        if (mMarkerList.size == mAccounts!!.size) {
            if (mAccounts!!.size != 1) {
                zoomToMarkers()
            } else {
                mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(mLastLatLng!!, ZOOM_SINGLE_MARKER))
            }
        }
    }

    /**
     * Loads are cancelled before the targets list is cleared, so pending callbacks stop adding
     * markers to the freshly cleared map and cannot advance the counters that are reset here.
     */
    private fun clearMarkers() {
        mMarkerList.clear()
        mMap!!.clear()
        cancelImageLoads()
        mMarkerIconTargets.clear()
        mCounter = 0
        mLastCounter = 0
        mLastLatLng = null
    }

    /**
     * Clears the map and recomputes one position per account, then prepares a Target for each and
     * starts the first batch of image loads. When the fragment is inactive it only cancels loads.
     */
    private fun rebuildMarkers() {
        if (mIsViewActive) {
            clearMarkers()
            for (i in mAccounts!!.indices) {
                var lat = 0.0
                var lng = 0.0

                val name: String
                // Type 3 items carry an account (cuentasegumiento); every other type is read from
                // its pet record.
                if (mAccounts!![i].type == 3) {
                    val account = mAccounts!![i].cuentasegumiento
                    // The device's own account uses its last known location when available
                    var useDeviceLocation = false
                    // The own account is matched by IMEI, ignoring case. Its position comes from
                    // the passive provider when location is on and either permission is granted.
                    // If that provider has no fix, the account's stored coordinates are used.
                    if (account.imei.equals(RenvaTroApplication.appGlobalData.imei, ignoreCase = true)) {
                        val locationManager = RenvaTroApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // The permission checks are skipped when the context is gone, and then the
                        // passive provider is read based only on providers being enabled.
                        if (isLocationEnabled && (context == null ||
                                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {// si el gps esta disponible usa los datos del gps
                            val curLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                            if (curLocation != null) {
                                lng = curLocation.longitude
                                lat = curLocation.latitude
                                useDeviceLocation = true
                            }
                        }
                    }
                    if (!useDeviceLocation) {
                        lat = account.latitud!!.toDouble()
                        lng = account.longitud!!.toDouble()
                    }
                    name = account.nombre!!
                } else {
                    val pet = mAccounts!![i].pet
                    // An empty coordinate string becomes 0, which is placed as 0.0; a non-empty
                    // value that is not a number throws here.
                    val la = (if (pet.latitud!!.isEmpty()) 0 else pet.latitud).toString().toDouble()
                    val lo = (if (pet.longitud!!.isEmpty()) 0 else pet.longitud).toString().toDouble()
                    name = pet.nombre!!
                    lat = la
                    lng = lo
                }
                val lastLatLng = LatLng(lat, lng)
                // Overwritten on every pass, so after the loop it holds the last account's
                // position.
                mLastLatLng = lastLatLng
                if (this.context != null) {
                    loadMarkerIcon(mAccounts!![i], lastLatLng, name)
                }
            }
            // Only batch zero is started here; later batches are chained from the image callbacks.
            if (mAccounts!!.size != 0) {
                loadImages(0)
            }
        } else {
            cancelImageLoads()
        }
    }

    /**
     * Image caches are bypassed in both directions, so each load fetches the current avatar from
     * the network, cropped to a circle before it reaches the target.
     */
    private fun loadImage(target: Target, mURL: String) {
        Picasso.get().load(mURL)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .transform(CircleTransform())
                .into(target)
    }

    /**
     * Starts loads from position up to the end of the current block of five. For example, 0 loads
     * indices 0 to 4 and 5 loads 5 to 9, and near the end the list size cuts a block short.
     * mMarkerIconTargets must have an entry for every index reached.
     */
    fun loadImages(position: Int) {
        Log.d(TAG, "getImages: $position")
        if (!mIsViewActive) {
            return
        }
        var i = position
        while (i < mAccounts!!.size) {
            val mURL = ImageUrlBuilder.buildCuentaImageUrl(mAccounts!![i])

            val markerTarget = mMarkerIconTargets[i]
            loadImage(markerTarget, mURL)
            // Images are requested in batches of five
            if (i % 5 == 4) {
                break
            }
            i++
        }
    }

    /**
     * Only re-enables callbacks; images cancelled in onPause are not requested again here.
     */
    override fun onResume() {
        super.onResume()
        mIsViewActive = true
    }

    // BUSCAR CUENTAS DE UNA CUENTA
    fun fetchMemberAccounts() {

        val serverData = RenvaTroApplication.appServerData
        val sesionID: String = java.lang.String.valueOf(serverData.serverPort)
        val mURL = StringBuilder(serverData.serverUrl + ":" + sesionID)
        mURL.append(URL_GET_ACCOUNT)

        // parametros de filtro
        val filter = StringBuilder()
        filter.append("[{\"property\":\"GrupoId\",\"value\":")
        val appConfig = RenvaTroApplication.appConfig
        val mGroupID = appConfig.groupId
        filter.append(mGroupID)
        filter.append("},{\"property\":\"CuentaId\",\"value\":")

        val mAccountID = appConfig.accountId
        filter.append(mAccountID)
        filter.append("}]")
        val encodedUrl = Uri.encode(filter.toString())

        mURL.append(encodedUrl)

        mURL.append(FileUtils.getCacheBusterParam(false)) // Evitar caché

        HttpGetRequest(mURL.toString(), ResultCallback { success, response ->
            if (activity == null) {
                return@ResultCallback
            }
            if (success) {
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("rows")
                    val total = jsonArray.length()
                    for (i in 0 until total) {
                        val device = Device()
                        val mIMEI: String?
                        val `object` = jsonArray.getJSONObject(i)
                        if (device.parseJson(`object`)) {
                            mIMEI = device.imei
                            val appGlobalData = RenvaTroApplication.appGlobalData
                            if (mIMEI == appGlobalData.imei) {

                                // The parent must be a ModuleStatusFragment; any other parent
                                // makes the cast throw, and the catch below absorbs it.
                                val fragment = parentFragment as ModuleStatusFragment
                                val view = fragment.requireView()
                                val mLlButtons: View? = view.findViewById(R.id.llButtons)
                                if (mLlButtons != null) {
                                    mLlButtons.visibility = View.INVISIBLE
                                }

                                ModuleStatusFragment.Companion.replaceFragment(parentFragmentManager, buildMemberFragment(device))
                                // Only the first matching device is opened.
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Manejar la excepción si ocurre algún problema al parsear el JSON
                    e.printStackTrace()
                }
            }
        }, RequestMode.HYBRID).execute()
    }

    /**
     * The listeners rely on bindViews having run in onCreateView, which is why they are attached
     * here rather than earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnRetry!!.setOnClickListener {
            fetchGroupAccounts()
        }

        btnConfigureGroupMember!!.setOnClickListener {
            ModuleStatusFragment.Companion.replaceFragment(parentFragmentManager, ConfigureGroupFragment())
        }

        // Opens a profile only for type 3 accounts that have an IMEI. The device's own account
        // (isMapMe) is fetched fresh from the server; any other account is copied field by field
        // from the map data into a Device.
        mLlPerfil!!.setOnClickListener {
            val deviceItem = mSelectedAccount!!
            if (deviceItem.type != 3) return@setOnClickListener

            val account = deviceItem.cuentasegumiento
            if (account.imei.isEmpty()) return@setOnClickListener

            if (account.isMapMe()) {
                //obtener la lista de cuentas de un grupo
                fetchMemberAccounts()
                return@setOnClickListener
            }

            val device = Device()

            device.imei = account.imei

            device.cuentaId = account.cuentaId

            device.nombre = account.nombre

            device.id = account.id

            device.usucNombre = account.nombre

            device.pushToken = account.pushToken

            device.usuiId = account.usuiId

            device.usuiIdCuenta = account.usuiIdCuenta

            device.groupEnabled = account.groupEnabled
            device.habilitarMultimedia = account.habilitarMultimedia

            device.envioAudioAuto = account.envioAudioAuto
            device.envioVideoAuto = account.envioVideoAuto

            device.telefono = account.telefono

            ModuleStatusFragment.Companion.replaceFragment(
                    parentFragmentManager,
                    buildMemberFragment(device)
            )
        }

        mIvClose!!.setOnClickListener { mCvInfo!!.visibility = View.GONE }

        mCardListAccounts!!.setOnClickListener {
            ModuleStatusFragment.Companion.showFragment(
                    parentFragmentManager,
                    GroupListFragment()
            )
        }
        // The refresh card is disabled and greyed until fetchGroupAccounts succeeds, which is
        // where it is enabled and tinted black again; a failed fetch leaves it disabled.
        mCardRefresh!!.setOnClickListener {
            mCardRefresh!!.setEnabled(false)
            mIvRefresh!!.imageTintList = ColorStateList.valueOf(Color.GRAY)
            mCvInfo!!.visibility = View.GONE
            mMap!!.clear()
            fetchGroupAccounts()
        }
    }

    /**
     * Returning true in every case consumes the tap, so the map does not open its default info
     * window or move the camera.
     */
    override fun onMarkerClick(marker: Marker): Boolean {

        // Acceder al objeto asociado al marcador
        val account = marker.tag as DeviceItem?

        mSelectedAccount = account
        if (mSelectedAccount != null) {
            val accountModel = mSelectedAccount!!.cuentasegumiento
            if (accountModel != null) {
                // Tapping the account already shown, compared by name, hides the card instead of
                // reloading it.
                if (mCvInfo!!.isShown) {
                    val name = mTvName!!.text.toString()

                    if (name == accountModel.nombre) {
                        mCvInfo!!.visibility = View.GONE
                        return true
                    }
                }

                mTvName!!.text = accountModel.nombre?.replace("<>", "") ?: ""
                mTvPhone!!.text = accountModel.telefono ?: ""

                mTvDate!!.text = formatDate(accountModel.fechaHora.toString())

                val mURL = ImageUrlBuilder.buildCuentaImageUrl(mSelectedAccount!!)

                Picasso.get().load(mURL)
                        .error(getTintedDrawable(R.drawable.ic_perfil, Color.GRAY)!!)//medium_icon
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(mIvImage!!)

                if (mSelectedAccount!!.cuentasegumiento.groupEnabled == 1) {
                    mIvAdmin!!.setImageDrawable(getTintedDrawable(R.drawable.ic_estrella, Color.BLACK))
                } else {
                    mIvAdmin!!.setImageDrawable(getTintedDrawable(R.drawable.ic_user_small, Color.BLACK))
                }

                // The account's stored coordinates are preferred; if they are missing or
                // unparsable, the marker's own position is used.
                val location = try {
                    LatLng(accountModel.latitud!!.toDouble(), accountModel.longitud!!.toDouble())
                } catch (e: Exception) {
                    LatLng(marker.position.latitude, marker.position.longitude)
                }

                selectedMarker = location

                val imei = accountModel.imei!!
                // Distance is shown only for other accounts; for the device's own account it would
                // be measured from itself.
                if (!imei.equals(RenvaTroApplication.appGlobalData.imei, ignoreCase = true)) {
                    findingLocation = true
                    requestCurrentLocation()
                } else {
                    mTvDistance!!.visibility = View.INVISIBLE
                }

                mCvInfo!!.visibility = View.VISIBLE
            }
        }
        return true
    }

    /**
     * Location is requested before the map exists, so currentLatLng may already be known when
     * onMapReady positions the camera.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreate")

        requestCurrentLocation()

        paramsUseCase = ParamsUseCase(IoScheduler.get(), MainThreadScheduler.get())

        val view = inflater.inflate(R.layout.group_map_fragment, container, false)
        bindViews(view)
        val viewPager = requireActivity().findViewById<CustomSwipeViewPager>(R.id.pager)
        // The alert appears only when this fragment is created while the activity's pager is on a
        // page other than the first.
        if (viewPager.currentItem != 0) {
            showTrackingAlert()
        }

        return view
    }

    /**
     * Calls System.gc after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }

    // CANCELAR TODOS LOS REQUEST
    fun cancelImageLoads() {
        for (t in mMarkerIconTargets) {
            Picasso.get().cancelRequest(t)
        }
    }

    /**
     * Parses the account timestamp, written in the Date.toString style with a GMT offset, and
     * reformats it as day/month/year hour:minute. Any parse failure returns the fixed fallback
     * text.
     */
    fun formatDate(fechaOriginal: String): String {
        try {
            // Formato original
            val formatoOriginal: DateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy", Locale.US)
            formatoOriginal.timeZone = TimeZone.getTimeZone("GMT-03:00")
            val fecha = formatoOriginal.parse(fechaOriginal)

            // Formato deseado
            val formatoDeseado: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            return formatoDeseado.format(fecha)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Sin datos"
    }

    /**
     * Marks the view inactive before cancelling, so callbacks already queued also see the flag and
     * stop.
     */
    override fun onPause() {
        super.onPause()
        mIsViewActive = false
        cancelImageLoads()
        System.gc()
    }

    /**
     * Looks up every view used by the fragment. It then asks the child SupportMapFragment for its
     * map, which arrives later through onMapReady.
     */
    fun bindViews(view: View) {
        mIvClose = view.findViewById(R.id.ivCerrar)
        mIvRefresh = view.findViewById(R.id.ivRefresh)
        mIvImage = view.findViewById(R.id.ivImage)
        mIvAdmin = view.findViewById(R.id.ivAdmin)
        mLlPerfil = view.findViewById(R.id.llPerfil)
        mLlUbi = view.findViewById(R.id.llUbi)
        tvNotPosition = view.findViewById(R.id.tvNotPos)
        mTvName = view.findViewById(R.id.tvNombre)
        mTvPhone = view.findViewById(R.id.tvPhone)
        mTvDistance = view.findViewById(R.id.tvDistance)
        mTvDate = view.findViewById(R.id.tvFecha)
        mCvInfo = view.findViewById(R.id.cvInfo)
        mCardContentGroup = view.findViewById(R.id.cvContentMap)
        mCardRefresh = view.findViewById(R.id.cvRefresh)
        mCardListAccounts = view.findViewById(R.id.cvVerLista)
        mViewRetry = view.findViewById(R.id.view_retry)
        btnRetry = view.findViewById(R.id.btn_retry)
        mViewLoading = view.findViewById(R.id.view_loading)
        btnConfigureGroupMember = view.findViewById(R.id.fra_group_map_btn_config_member)

        val fragment = childFragmentManager.findFragmentById(R.id.groupMap)
        mMapFragment = fragment as SupportMapFragment?
        mMapFragment!!.getMapAsync(this)
    }

    /**
     * Sets the zoom limits between 2 and 19 and registers this fragment for marker taps. It then
     * starts the group fetch, because markers need mMap to be set.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        if (currentLatLng != null) {
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng!!, DEFAULT_ZOOM))
        }

        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.setMaxZoomPreference(19f)
        mMap!!.setMinZoomPreference(2f)

        googleMap.setOnMarkerClickListener(this)

        fetchGroupAccounts()

        // The location row recentres the camera on the last tapped account at the default zoom.
        mLlUbi!!.setOnClickListener {
            val target = selectedMarker
            if (target != null)
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(target, DEFAULT_ZOOM))
        }


    }

    // OBTENER LAS CUENTAS DE UN GRUPO
    fun fetchGroupAccounts() {

        mViewRetry!!.visibility = View.GONE
        mViewLoading!!.visibility = View.VISIBLE

        val serverData = RenvaTroApplication.appServerData
        val sesionID: String = serverData.serverPort.toString()
        val mURL = StringBuilder(serverData.serverUrl + ":" + sesionID)
        mURL.append(URL_GET_ACCOUNT_LIST_GROUP)
        //parametros de filtro
        val filter = StringBuilder()
        filter.append("[{\"property\":\"GrupoId\",\"value\":")
        val appConfig = RenvaTroApplication.appConfig
        val mGroupID = appConfig.groupId
        filter.append(mGroupID)
        filter.append("},{\"property\":\"CuentaId\",\"value\":")

        val mAccountID = appConfig.accountId
        filter.append(mAccountID)
        filter.append("}]")
        val encodedUrl = Uri.encode(filter.toString())

        mURL.append(encodedUrl)

        mURL.append(FileUtils.getCacheBusterParam(false)) // Evitar caché
        Log.i("GRUPO", "MAPA $mURL")


        val mTrustedModeLocal = appConfig.trustedMode

        mCurrentRequest = HttpGetRequest(mURL.toString(), ResultCallback { success, response ->
            if (activity == null) {
                return@ResultCallback
            }
            if (success) {
                try {
                    val accountListResponse = Gson().fromJson(response, AccountListResponse::class.java)
                    val accounts = accountListResponse.rows

                    // A new list replaces the old one, so accounts removed on the server also
                    // disappear from the map.
                    this.mAccounts = ArrayList()
                    for (account in accounts) {
                        account.parseConfig()
                        this.mAccounts!!.add(DeviceItem(account))
                        //storear mi usuiId
                        storeOwnUsuiId(account)
                    }

                    // Markers are rebuilt only when fine or coarse permission is granted and a
                    // provider is enabled. Otherwise the accounts are stored and the content is
                    // shown, but no markers are drawn.
                    if (isAdded && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                            isLocationEnabled
                    ) {
                        tvNotPosition!!.visibility = View.GONE
                        rebuildMarkers()
                    }

                    // Content is shown and refresh is re-enabled even when markers were skipped
                    // for lack of permission or location.
                    mCardRefresh!!.setEnabled(true)
                    mIvRefresh!!.imageTintList = ColorStateList.valueOf(Color.BLACK)
                    mViewRetry!!.visibility = View.GONE
                    mCardContentGroup!!.visibility = View.VISIBLE
                    mViewLoading!!.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    /*
                    * Mostrar la vista para reintentar
                    * */
                    mViewRetry!!.visibility = View.VISIBLE
                    mCardContentGroup!!.visibility = View.GONE
                    mViewLoading!!.visibility = View.GONE
                }
            } else {

                mViewRetry!!.visibility = View.VISIBLE
                mCardContentGroup!!.visibility = View.GONE
                mViewLoading!!.visibility = View.GONE
            }
        }, RequestMode.HYBRID)

        mCurrentRequest!!.execute()
    }

}
