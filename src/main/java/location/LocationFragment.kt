/*
 * Shows a tracked device's recorded positions on a Google map hosted inside a parent fragment,
 * with filters for the last position, the last 30 positions, recent time windows or a picked date
 * range. onCreate reads the arguments or the saved state, and onCreateView binds views and
 * listeners. onMapReady wires the map buttons and calls requestPositions, which picks the account
 * or the movil endpoint from objectType. A successful callback keeps the raw JSON in responseJson,
 * parses the rows into positions, and handlePositions draws either one highlighted point or every
 * point, with a seek bar to step through them. In live last-position mode, one Handler reschedules
 * refreshRunnable after each response; onPause and filter changes clear it. The update button
 * queues a push and switches polling to 5 s until a newer fix arrives or 6 minutes pass, and the
 * own-location button adds a second marker framed together with the target.
 */
package location

import alarms.ConfirmDialog
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Device
import com.renvatro.android.smartpanicsNG.domain.LocationPosition
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.ui.binding.LocationFragmentBinding
import datepicker.DateRangeListener
import datepicker.DateRangePicker
import location.LocationListener2
import location.LocationService
import group.GroupMemberListener
import app.grouplist.ModuleStatusFragment
import app.http.HttpGetRequest
import app.http.HttpPostStringRequest
import app.http.ResultCallback
import app.location.BitmapUtils
import app.location.ImageUrlBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import markers.MarkerIconFactory
import app.network.RequestMode
import org.json.JSONException
import org.json.JSONObject
import app.util.ReverseGeocoder.AddressCallback
import app.util.CircleTransform
import app.util.FileUtils
import app.util.ReverseGeocodeTask
import app.util.ReverseGeocoder
import app.util.ViewUtils
import com.renvatro.android.smartpanicsNG.features.tgroup.location.FiltroUbicacionActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Implements the reverse-geocode address callback, the LocationService listener, and the map and
 * Street View ready callbacks. Most of its mutable state is declared at the end of the class body.
 */
class LocationFragment : Fragment(),
    AddressCallback,
    LocationListener2,
    OnMapReadyCallback,
    OnStreetViewPanoramaReadyCallback {

    companion object {
        private val TAG = LocationFragment::class.java.simpleName
    }

    /**
     * Set by each radio listener and by the date-range accept card. setFilterState compares it
     * with rbLastPos to decide whether the seek bar card is shown. It stays null until the user
     * picks a filter.
     */
    private var selectedRadioButton: AppCompatRadioButton? = null

    /**
     * Assigned only when rbDateRange becomes checked, to now and one month back. The date field
     * click handlers read these values, so that radio must be checked before either field is
     * tapped.
     */
    private lateinit var fromDate: Date
    private lateinit var toDate: Date

    /**
     * Found in onMapReady. panorama arrives later through onStreetViewPanoramaReady, and
     * updateSelectedPoint touches it only while this fragment is visible.
     */
    private lateinit var streetViewFragment: SupportStreetViewPanoramaFragment
    private lateinit var panorama: StreetViewPanorama

    /**
     * At most one of these comes from the arguments. drawOnePoint uses it to choose the marker
     * label and the photo URL, and falls back to a plain circle drawable when both are null.
     */
    private var smartPanicDevice: Device? = null
    private var mobileDevice: MobileDevice? =
        null

    private var mapFragment: SupportMapFragment? = null
    /**
     * Null until onMapReady. onResume and onViewCreated skip requesting or parsing while it is
     * null, because drawing dereferences it with !!.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Transparent overlay whose touches are forwarded to uiLocationListener by handleTouchOnMap.
     */
    private lateinit var imageTrans: ImageView

    /**
     * Kept so that a new single-point selection can cancel the previous address lookup before
     * starting another.
     */
    private var reverseGeocodeTask: ReverseGeocodeTask? = null

    private lateinit var binding: LocationFragmentBinding

    private lateinit var filterText: TextView
    private lateinit var filterLayout: View
    private lateinit var contentLayout: RelativeLayout
    private lateinit var tvDatePos: TextView
    private lateinit var iconExpand: ImageView
    private lateinit var ivStreetView: ImageView

    private lateinit var ivUbicacionPropia: ImageView
    private lateinit var ivActualizar: ImageView
    private lateinit var pbActualizando: ProgressBar
    private lateinit var loading: RelativeLayout
    private lateinit var llLabelNoLocations: LinearLayout
    private lateinit var llIvFilters: LinearLayout
    private lateinit var ivFilter: View
    private lateinit var ivCloseFilter: ImageView
    private lateinit var ivSatellite: ImageView
    private lateinit var llFilterList: LinearLayout
    private lateinit var llFilter: LinearLayout
    private lateinit var llDateRange: LinearLayout
    private lateinit var rbLastPos: AppCompatRadioButton
    private lateinit var rbLast30Pos: AppCompatRadioButton
    private lateinit var rbLast10Min: AppCompatRadioButton
    private lateinit var rbLastHour: AppCompatRadioButton
    private lateinit var rbLast10Hours: AppCompatRadioButton
    private lateinit var rbLastDay: AppCompatRadioButton
    private lateinit var rbDateRange: AppCompatRadioButton

    private lateinit var rlContentMap: RelativeLayout

    private lateinit var cvAceptarEntreFechas: CardView
    private lateinit var cvSeekbar: CardView
    private lateinit var seekBarPos: AppCompatSeekBar
    private lateinit var cvFilterText: CardView
    private lateinit var cvLastDate: CardView
    private lateinit var tvNoLocations: TextView
    private lateinit var tvDateFrom: TextView
    private lateinit var tvDateTo: TextView
    private lateinit var txtRightLeftText: TextView

    /**
     * Picasso target for the tracked device's photo, held in a field because Picasso keeps only a
     * weak reference to targets passed to into().
     */
    private val photoTarget: Target = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            Log.d(TAG, "onPrepareLoad: ")
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            Log.d(TAG, "onBitmapFailed: ")
            Log.e(TAG, "Error cargando imagen")
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            Log.d(TAG, "onBitmapLoaded: ")
            if (!isAdded) return
            // The icon size scales with screen density. For example, densityDpi 480 gives
            // 105*480/350 = 144 px, and 320 gives 96 px, using integer division.
            val size = 105 * resources.displayMetrics.densityDpi / 350
            val scaledBitmap = BitmapUtils.scaleBitmap(bitmap, size, size)
            val ctx = context
            if (ctx != null) {
                // markerBitmap caches the scaled photo so that later drawOnePoint calls build the
                // icon from it without fetching again. currentMarker must already exist, which
                // drawOnePoint guarantees by calling updateSelectedPoint before it starts the
                // load.
                val markerIcon = MarkerIconFactory.create(ctx, scaledBitmap, null, rotationForMarker)
                markerBitmap = scaledBitmap
                if (currentMarker!!.isVisible) {
                    currentMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                }
            }
        }
    }

    /**
     * Picasso target for the account's own photo, applied to myLocationMarker once
     * drawMyLocationMarkers has added it. Its size divisor is 480, so at 480 dpi the icon is 105
     * px, smaller than the device photo at the same density.
     */
    private val imageTarget: Target = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            if (!isAdded) return
            val size = 105 * resources.displayMetrics.densityDpi / 480
            val scaledBitmap = BitmapUtils.scaleBitmap(bitmap, size, size)
            val ctx = context
            if (ctx != null) {
                val markerIcon = MarkerIconFactory.create(ctx, scaledBitmap, null, rotationForMarker)
                val marker = myLocationMarker
                // The marker may already be gone, removed by excludeMyLocation or by a map clear,
                // so the icon is set only while it is still visible. Any failure is logged.
                if (marker != null && marker.isVisible) {
                    try {
                        myLocationMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    } catch (e: Exception) {
                        Log.d(TAG, "onBitmapLoaded: ${e.toString()}")
                    }
                }
            }
        }
    }

    /**
     * Replaced completely on each parse. Seek bar progress p selects positions[p - 1], and
     * progress 0 means all points.
     */
    private val positions: MutableList<LocationPosition> =
        ArrayList()

    /**
     * Tells the shared dateRangeListener whether the picker that just closed was for the "to"
     * field or the "from" field.
     */
    private var isPickingToDate = false
    /**
     * Set when the user asks for their own location, so that the next moveCamera animates once and
     * then clears the flag. Every other camera move jumps instantly.
     */
    private var isFromMyLocation = false
    /**
     * Becomes true in onCreate when the tracked IMEI equals this phone's device token. It then
     * keeps the own-location button hidden.
     */
    private var isOwnDevice = false

    /**
     * Last progress set by the user, compared with the new progress in the seek bar listener.
     */
    private var seekPosition = 0
    /**
     * Toggled by the satellite button, which switches between hybrid and normal map types.
     */
    private var isSatelliteEnabled = false


    /**
     * Written to and read from the instance state under VISTA_MAPA_SATELITE.
     */
    private var isSatelliteView = false
    /**
     * Height captured by adjustMapHeight before it enlarges the map, and put back by
     * restoreMapHeight.
     */
    private var savedMapHeight = 0f


    /**
     * Heading of the selected position, read from currentMarker's tag. It is 0 when there is no
     * marker, when the tag is not a LocationPosition, or when rumbo is null. The own-location
     * icons also use this value, so they take the selected target's heading.
     */
    private val rotationForMarker: Long
        get() {
            val position = currentMarker?.tag
            val position2: LocationPosition? = position as? LocationPosition
            return position2?.rumbo ?: 0L
        }

    // Se relanza periódicamente; vuelve al intervalo normal si la ubicación pedida no llegó en 6 minutos
    val refreshRunnable: Runnable = Runnable {
        // timeStampRequestPos is -1 when no update request is pending. For a request stamped at t,
        // a run after t + 360000 ms restores the 60 s interval and the refresh button. A fresh
        // request is then always made, and that request's callback, not this runnable, posts the
        // next run.
        if (timeStampRequestPos != -1L && System.currentTimeMillis() - timeStampRequestPos > 360000L) {
            refreshInterval = 60000
            timeStampRequestPos = -1L
            ViewUtils.show(ivActualizar)
            ViewUtils.hide(pbActualizando)
        }
        requestPositions()
    }


    /**
     * Single entry point used by the filter radios and the accept card. It stores the row limit
     * and the range, where -1 means unbounded, updates the label and seek bar visibility, and
     * calls onResume. That call clears pending posts and requests again when the map exists.
     */
    fun setFilterState(limit: Int, from: Long, to: Long, name: String) {
        filterLimit = limit
        selectedDateFrom = from
        selectedDateTo = to
        filterName = name
        filterText.text = filterName
        // The seek bar card is hidden only when the last-position radio is the current selection.
        // Every other filter fades the icons in and shows the card.
        if (selectedRadioButton != null && selectedRadioButton == rbLastPos) {
            ViewUtils.show(llIvFilters)
            ViewUtils.hide(cvSeekbar)
        } else {
            ViewUtils.fadeIn(llIvFilters)
            ViewUtils.show(cvSeekbar)
        }
        // A limit of 1 with no start date is live mode, the only mode in which the request
        // callbacks schedule refreshRunnable. Every other filter cancels any pending refresh at
        // once. For example, rbLastPos passes (1, -1, -1) and keeps polling, while rbLast30Pos
        // passes (30, -1, -1) and stops it.
        if (filterLimit == 1 && selectedDateFrom == -1L) {
            updateFilterText(true)
        } else {
            handler!!.removeCallbacksAndMessages(null)
            updateFilterText(false)
        }
        onResume()
    }

    /**
     * Fallback used when parsing throws. It hides the map container, shows the empty-state label,
     * tells the listener there are no locations, and zeroes the label's margins.
     */
    private fun showNoLocations() {
        ViewUtils.hide(rlContentMap)
        ViewUtils.show(llLabelNoLocations)
        cvLastDate.visibility = View.GONE
        ViewUtils.hide(tvNoLocations)
        uiLocationListener?.onNoLocations()
        val params = llLabelNoLocations.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        llLabelNoLocations.setLayoutParams(params)
    }

    /**
     * true shows the own-location button in place of the filter label. false shows the label card,
     * hides the button and resets its icon to the "not included" drawable.
     */
    private fun updateFilterText(ownDevice: Boolean) {
        if (ownDevice) {
            ViewUtils.hide(filterText)
            ViewUtils.show(ivUbicacionPropia)
        } else {
            ViewUtils.show(filterText)
            ViewUtils.show(cvFilterText)
            ViewUtils.hide(ivUbicacionPropia)
            ivUbicacionPropia.setImageResource(R.drawable.ic_no_incluirme_mapa)
        }
    }



    /**
     * Requires myLatLng and googleMap to be set; it is called only after LocationService reports a
     * fix. It adds a labelled own marker, adds it to markerList, frames the camera, and then
     * fetches the account photo, which imageTarget later applies to the same marker.
     */
    private fun drawMyLocationMarkers() {
        myLocationMarkerOptions = MarkerOptions().position(myLatLng!!)
        myLocationMarkerOptions!!.anchor(0.5f, 0.8f)
        val ctx = context
        if (ctx != null) {
            val name = RenvaTroApplication.appConfig.displayName
            val bitmap = MarkerIconFactory.create(ctx, null, name ?: "", rotationForMarker)
            myLocationMarkerOptions!!.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
        myLocationMarker = googleMap!!.addMarker(myLocationMarkerOptions!!)
        markerList.add(myLocationMarker!!)
        if (myLatLng != null) {
            myLocationMarkerOptions!!.position(myLatLng!!)
            if (targetLatLng != null) {
                // Encuadra ambas posiciones: la propia y la del objetivo
                val northLatitude: Double
                val southLatitude: Double
                // The two points become opposite corners of a box. For example, own (-34.6, -58.4)
                // and target (-34.7, -58.5) give north -34.6, south -34.7, east -58.4 and west
                // -58.5.
                if (myLatLng!!.latitude > targetLatLng!!.latitude) {
                    northLatitude = myLatLng!!.latitude
                    southLatitude = targetLatLng!!.latitude
                } else {
                    northLatitude = targetLatLng!!.latitude
                    southLatitude = myLatLng!!.latitude
                }
                val eastLongitude: Double
                val westLongitude: Double
                if (myLatLng!!.longitude > targetLatLng!!.longitude) {
                    eastLongitude = myLatLng!!.longitude
                    westLongitude = targetLatLng!!.longitude
                } else {
                    eastLongitude = targetLatLng!!.longitude
                    westLongitude = myLatLng!!.longitude
                }
                moveCameraToMyPosition(northLatitude, eastLongitude, southLatitude, westLongitude)
            } else {
                Log.d(TAG, "Target Marker position null ")
                moveCamera(myLatLng!!)
            }
        }
        val accountId = RenvaTroApplication.appConfig.account
        val token = RenvaTroApplication.tokenForCompanion
        val imageUrl = ImageUrlBuilder.instance.buildAccountImageUrl(accountId, token)
        loadAppImage(imageUrl)
    }

    /**
     * Builds bounds from the two corner points and animates to them with 200 px of padding. The
     * caller passes (north, east) and (south, west), but the builder accepts corners in any order.
     */
    private fun moveCameraToMyPosition(
        latitude1: Double,
        longitude1: Double,
        latitude2: Double,
        longitude2: Double
    ) {
        Log.d(TAG, "moveCameraToMyPosition")
        val builder = LatLngBounds.Builder()
        builder.include(LatLng(latitude1, longitude1))
        builder.include(LatLng(latitude2, longitude2))
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200)
        googleMap!!.animateCamera(update)
    }

    private fun hideOwnLocationIfNeeded() {
        // The own-location button is pointless when the tracked device is this phone.
        if (isOwnDevice) {
            ViewUtils.hide(ivUbicacionPropia)
        }
    }

    private fun showSeekBar() {
        ViewUtils.show(txtRightLeftText)
        ViewUtils.show(seekBarPos)
    }

    private fun hideSeekBar() {
        ViewUtils.hide(txtRightLeftText)
        ViewUtils.hide(seekBarPos)
    }

    /**
     * The circle radius is the position's accuracy value, used as metres by CircleOptions. Stroke
     * and fill share a red with alpha 50 out of 255, so overlapping circles darken. The Paint only
     * carries the colour and its default stroke width.
     */
    private fun drawAccuracyCircle(latLng: LatLng, accuracy: Long) {
        val paintCircle = Paint(Paint.ANTI_ALIAS_FLAG)
        paintCircle.color = Color.argb(50, 255, 50, 50)
        val circleOptions = CircleOptions()
            .center(latLng)
            .radius(accuracy.toDouble())
            .strokeColor(paintCircle.color)
            .strokeWidth(paintCircle.strokeWidth)
            .fillColor(paintCircle.color)
        googleMap!!.addCircle(circleOptions)
    }

    private fun moveCamera(latLng: LatLng) {
        // The latitude is shifted 0.0007 degrees north so that the point sits a little below the
        // centre of the view, at zoom 14.6.
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude + 0.0007, latLng.longitude), 14.6f)
        if (isFromMyLocation) {
            Log.d(TAG, "moveCamera: isFromMyLocation")
            isFromMyLocation = false
            googleMap?.animateCamera(update, 400, null)
        } else {
            Log.d(TAG, "moveCamera: isNot FromMyLocation")
            googleMap?.moveCamera(update)
        }
    }

    /**
     * Frames every marker in markerList with 200 px of padding. If building or applying the bounds
     * throws, for instance because the list is empty or the map has no size yet, it centres on the
     * first marker instead.
     */
    private fun moveCameraToBounds() {
        try {
            Log.d(TAG, "moveCameraToBounds")
            val builder = LatLngBounds.Builder()
            val it = markerList.iterator()
            while (it.hasNext()) {
                builder.include(it.next().position)
            }
            val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200)
            googleMap?.animateCamera(update, 400, null)
        } catch (e: Exception) {
            Log.d(TAG, "moveCameraToBounds Exception: " + e.localizedMessage)
            moveCamera(markerList[0].position)
        }
    }

    /**
     * Also invoked directly by setFilterState. Clearing the handler first means that at most one
     * refresh chain is pending. The first request after creation comes from onMapReady, because
     * googleMap is still null here on the first resume.
     */
    override fun onResume() {
        super.onResume()
        ViewUtils.hide(llLabelNoLocations)
        hideOwnLocationIfNeeded()
        isPaused = false
        handler!!.removeCallbacksAndMessages(null)
        if (googleMap != null) {
            requestPositions()
        }
    }

    /**
     * Every key written here is read back in onCreate's restore branch, which asserts that the
     * string keys are present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("IMEI", imei)
        outState.putString("PUSH_TOKEN", pushToken)
        outState.putString("response", responseJson)
        outState.putBoolean("VISTA_MAPA_SATELITE", isSatelliteView)
        outState.putLong("SELECTED_DATE_FROM", selectedDateFrom)
        outState.putLong("SELECTED_DATE_TO", selectedDateTo)
        outState.putInt("FILTER_LIMIT", filterLimit)
        outState.putString("FILTER_NAME", filterName)
        outState.putInt("CURRENT_TIMER", refreshInterval)
        outState.putLong("TIME_STAMP_REQUESTPOS", timeStampRequestPos)
        outState.putInt("TYPE_OBJECT", objectType)
        outState.putInt("MOVIL_CUENTA_ID", movilCuentaId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(requireView(), savedInstanceState)
        // When the view is recreated while the map object is kept, the cached response is drawn
        // again without waiting for the network.
        if (responseJson.isNotEmpty() && googleMap != null) {
            parseResponse(responseJson)
        }
    }

    /**
     * Dispatches on the number of parsed positions: none shows the empty state, one draws a single
     * highlighted point, and more draws all points with the seek bar. Returns silently when the
     * fragment is detached, and any exception falls back to showNoLocations.
     */
    fun handlePositions(text: String?) {
        if (activity == null)
            return
        try {
            if (positions.isEmpty()) {
                // In live mode, an empty result marks the next single position as first, so it is
                // drawn even if it is not newer than lastPosition.
                if (selectedDateFrom == -1L && filterLimit == 1)
                    isFirstPosition = true
                hideSeekBar()
                ViewUtils.show(llLabelNoLocations)
                cvLastDate.visibility = View.GONE
                ViewUtils.show(llFilter)
                ViewUtils.hide(cvFilterText)
                if (filterName == getString(R.string.last_location_android))
                    tvNoLocations.setText(R.string.no_registered_location)
                ViewUtils.hide(iconExpand)
                setMapVisible(false)
            } else if (positions.size == 1) {
                setMapVisible(true)
                hideSeekBar()
                val position: LocationPosition
                // In live mode, while a single point is shown: if lastPosition is null,
                // positions[0] is drawn. If the fix held is at 10:00 and the new row is also
                // 10:00, it returns and leaves the map untouched. If the new row is 10:01, the
                // else branch draws it and ends fast polling.
                if (selectedDateFrom == -1L && filterLimit == 1 && isLastPointVisible) {
                    // Solo se redibuja si llegó una posición más nueva que la última mostrada
                    if (!isFirstPosition && (lastPosition == null || !positions[0]
                            .fechaHora.after(lastPosition?.fechaHora))
                    ) {
                        if (lastPosition == null) {
                            lastPosition = positions[0]
                            position = lastPosition!!
                        } else {
                            return
                        }
                    } else {
                        isFirstPosition = false
                        lastPosition = positions[0]
                        // A newer fix means any pending update request has been answered, so the
                        // interval goes back to 60 s and the spinner becomes the refresh button
                        // again.
                        refreshInterval = 60000
                        ViewUtils.show(ivActualizar)
                        ViewUtils.hide(pbActualizando)
                        position = lastPosition!!
                    }
                } else {
                    // Outside that live case, positions[0] is always drawn. A newer fix, or the
                    // first one, still resets the polling state, and lastPosition is filled in if
                    // it was missing.
                    if (isFirstPosition || (lastPosition != null && positions[0]
                            .fechaHora.after(lastPosition!!.fechaHora))
                    ) {
                        isFirstPosition = false
                        lastPosition = positions[0]
                        refreshInterval = 60000
                        ViewUtils.show(ivActualizar)
                        ViewUtils.hide(pbActualizando)
                    } else if (lastPosition == null) {
                        lastPosition = positions[0]
                    }
                    position = positions[0]
                }
                drawOnePoint(position, 1)
            } else {
                // More than one position switches to the overview of every point.
                lastIndex = -1
                drawAllPoints()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            showNoLocations()
        }
    }

    private fun setMapVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE, so the map keeps its layout space while empty.
        val mapsView: View? = mapFragment?.requireView()
        if (mapsView != null) {
            if (isVisible) ViewUtils.show(mapsView)
            else mapsView.visibility = View.INVISIBLE
        }
    }

    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama) {
        Log.d("PANORAMA", "Panorama READY")
        // Stored for updateSelectedPoint and the Street View toggle, which move it to the target
        // position.
        panorama = streetViewPanorama
    }

    /**
     * Returns the map container to the height saved by adjustMapHeight, which is 0 if that has
     * never run. Reassigning layoutParams triggers a relayout.
     */
    fun restoreMapHeight() {
        val layoutParams = rlContentMap.layoutParams
        ViewUtils.setHeight(rlContentMap, savedMapHeight)
        rlContentMap.layoutParams = layoutParams
    }

    /**
     * Puts the own-location button back into "include" state. It removes the own marker from the
     * map and from the bounds list, and recentres on the target when there is one.
     */
    fun excludeMyLocation() {
        canIncludeMyLocation = true
        ivUbicacionPropia.setImageResource(R.drawable.ic_no_incluirme_mapa)
        if (markerList.isNotEmpty() && myLocationMarkerOptions != null) {
            markerList.remove(myLocationMarker)
        }
        myLocationMarker?.remove()
        if (targetLatLng != null)
            moveCamera(targetLatLng!!)
    }

    fun setDateFromMillis(value: Long) {
        dateFromMillis = value
    }

    fun setDateToMillis(value: Long) {
        dateToMillis = value
    }

    /**
     * With true, the map container gets a 50 dp top margin converted to pixels; 1 is
     * TypedValue.COMPLEX_UNIT_DIP, so density 3.0 gives 150 px. New params with MATCH_PARENT (-1)
     * for both sizes replace the old ones. This is why the expand handler calls adjustMapHeight
     * after this method.
     */
    fun setMapMargin(anyItemInRequestedDateRange: Boolean) {
        val params = RelativeLayout.LayoutParams(-1, -1)
        if (anyItemInRequestedDateRange) {
            params.setMargins(
                0,
                TypedValue.applyDimension(1, 50.0f, resources.displayMetrics).toInt(),
                0,
                0
            )
        } else {
            params.setMargins(0, 0, 0, 0)
        }
        rlContentMap.setLayoutParams(params)
    }

    /**
     * Called by the parent. Every use of the listener is null-safe, so the fragment also works
     * without one.
     */
    fun setUiLocationListener(uiLocationListener: GroupMemberListener) {
        this.uiLocationListener = uiLocationListener
    }


    override fun onLocationUnavailable() {
        Toast.makeText(context, R.string.no_locations_found, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1 is the one sent to FiltroUbicacionActivity, and -1 is Activity.RESULT_OK.
        // The new filter is fetched when the fragment resumes after the activity closes.
        if (requestCode == 1 && resultCode == -1 && intent != null) {
            filterLimit = intent.extras!!.getInt("FILTER_LIMIT")
            selectedDateFrom = intent.extras!!.getLong("FILTER_DATE_FROM")
            selectedDateTo = intent.extras!!.getLong("FILTER_DATE_TO")
            filterName = intent.extras!!.getString("FILTER_NAME")!!
            filterText.text = filterName
            if (filterLimit == 1 && selectedDateFrom == -1L) {
                updateFilterText(true)
            } else {
                handler!!.removeCallbacksAndMessages(null)
                updateFilterText(false)
            }
        }
    }

    /**
     * Parses a string shaped like Date.toString(), with a literal GMT followed by an offset, and
     * prints it as day/month/year hours:minutes in the device's default zone. Any parse failure
     * returns the "Sin datos" placeholder.
     */
    fun formatPositionDate(fechaOriginal: String): String {
        return try {
            val parseFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy", Locale.US)
            parseFormat.timeZone = TimeZone.getTimeZone("GMT-03:00")
            val dateWithOffset = parseFormat.parse(fechaOriginal)
            val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            outputFormat.format(dateWithOffset)
        } catch (e: Exception) {
            e.printStackTrace()
            "Sin datos"
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // A fresh start reads the arguments, and IMEI must be present or the !! throws. A restore
        // reads the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            val args = arguments
            if (args != null) {
                imei = args.getString("IMEI")!!
                pushToken = args.getString("PUSH_TOKEN", "")!!
                objectType = args.getInt("TYPE_OBJECT", 0)
                movilCuentaId = args.getInt("MOVIL_CUENTA_ID", 0)
                smartPanicDevice = args.getParcelable("SMARTPANIC_OBJECT")
                mobileDevice = args.getParcelable("MOVIL_OBJECT")
            }
        } else {
            objectType = savedInstanceState.getInt("TYPE_OBJECT", 0)
            movilCuentaId = savedInstanceState.getInt("MOVIL_CUENTA_ID", 0)
            imei = savedInstanceState.getString("IMEI")!!
            pushToken = savedInstanceState.getString("PUSH_TOKEN")!!
            responseJson = savedInstanceState.getString("response")!!
            isSatelliteView = savedInstanceState.getBoolean("VISTA_MAPA_SATELITE")
            selectedDateFrom = savedInstanceState.getLong("SELECTED_DATE_FROM")
            selectedDateTo = savedInstanceState.getLong("SELECTED_DATE_TO")
            filterLimit = savedInstanceState.getInt("FILTER_LIMIT")
            filterName = savedInstanceState.getString("FILTER_NAME")!!
            refreshInterval = savedInstanceState.getInt("CURRENT_TIMER")
            timeStampRequestPos = savedInstanceState.getLong("TIME_STAMP_REQUESTPOS")
        }
        // The handler is bound to the looper of the thread running onCreate, the main thread, so
        // refreshRunnable runs there.
        handler = Handler()
        // This runs after the restore branch, so every creation starts with a 60 s interval
        // whatever CURRENT_TIMER held.
        refreshInterval = 60000
        // Must come after imei is set, since the flag compares it with this phone's device token.
        setOwnDeviceFlag()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bindViews must run before setupListeners, because the listeners capture the bound views.
        // The loading view stays visible until a request callback hides it.
        binding = LocationFragmentBinding.inflate(inflater, container, false)
        bindViews()
        ViewUtils.show(loading)
        setupListeners()
        // With no saved filter, the default label is the last-position one, matching the default
        // limit of 1 and the -1 dates.
        if (filterName == "")
            filterName = getString(R.string.last_location_android)
        filterText.text = filterName
        return binding.root
    }

    fun requestPositions() {
        // objectType 1 selects the movil endpoint keyed by movilCuentaId. Any other value,
        // including the default 0, uses the IMEI endpoint.
        if (objectType != 1) {
            requestCuentaPositions()
        } else {
            requestMovilPositions()
        }
    }

    private fun parseResponse(response: String) {
        // Must use the same objectType branch as requestPositions, since each parser expects its
        // own row format.
        if (objectType != 1) {
            parseCuentaResponse(response)
        } else {
            parseMovilResponse(response)
        }
    }

    private fun requestCuentaPositions() {
        // Clears pending refreshes so this request's callback is the only one that posts the next.
        handler!!.removeCallbacksAndMessages(null)
        ViewUtils.hide(llLabelNoLocations)
        ViewUtils.show(loading)
        val port = RenvaTroApplication.appServerData.port.toString()
        val serverUrl = RenvaTroApplication.appServerData.url
        var filter = "[{\"property\":\"sp_cIMEI\",\"value\":\"$imei\"}]"
        // With a date range, greater-than and less-than bounds on the timestamp column are added.
        // Each bound is shifted by the raw zone offset, which ignores daylight saving. For
        // example, with a -3 h offset, -10800000 ms is added to both bounds.
        if (selectedDateFrom != -1L) {
            filter = "[{\"property\":\"sp_cIMEI\",\"value\":\"" + imei + "\"}," +
                    "{\"property\":\"sp_tfechahora:GT\",\"value\":\"\\/Date(" + (selectedDateFrom + TimeZone.getDefault().rawOffset) + ")\\/\"}," +
                    "{\"property\":\"sp_tfechahora:LT\",\"value\":\"\\/Date(" + (selectedDateTo + TimeZone.getDefault().rawOffset) + ")\\/\"}]"
        }
        // The limit parameter caps the rows returned: 1 in live mode, 30 or 100 otherwise. The
        // filter JSON is URL-encoded as one query value.
        val urlWithLimit =
            "$serverUrl:$port/rest/search/p_posicionesSP?start=0&limit=${filterLimit}&filter=${
                Uri.encode(filter)
            }" + FileUtils.getCacheBusterParam(false)
        val token = RenvaTroApplication.appConfig.token
        Log.i("UBICACION", urlWithLimit)
        val resultCallback1 = object : ResultCallback {
            override fun onResult(success: Boolean, response: String) {
                // The next refresh is scheduled before the detached check and whether or not the
                // request succeeded, so live mode keeps polling through failures until onPause or
                // a filter change clears the handler.
                if (selectedDateFrom == -1L && filterLimit == 1)
                    handler!!.postDelayed(refreshRunnable, refreshInterval.toLong())
                ViewUtils.hide(loading)
                if (activity == null)
                    return
                if (success) {
                    ViewUtils.show(contentLayout)
                    responseJson = response
                    parseCuentaResponse(response)
                    return
                }
                // A failure keeps any map already on screen, and shows the empty label only when
                // content has never been shown.
                if (contentLayout.visibility != View.VISIBLE) {
                    llLabelNoLocations.visibility = View.VISIBLE
                    cvLastDate.visibility = View.GONE
                }
            }
        }
        positionRequest = HttpGetRequest(
            urlWithLimit, resultCallback1,
            RequestMode.HYBRID)
        positionRequest!!.execute()
    }

    /**
     * Parsing is all-or-nothing: if any row fails parseJson, the whole list is dropped and the
     * empty state is shown. In last-position mode it also fills the parent's status boxes. Any
     * exception, including a parent that is not a ModuleStatusFragment, falls back to
     * showNoLocations.
     */
    private fun parseCuentaResponse(response: String) {
        try {
            val rowsArray = JSONObject(response).getJSONArray("rows")
            positions.clear()
            var index = 0
            while (index < rowsArray.length()) {
                val locationPosition = LocationPosition()
                if (locationPosition.parseJson(rowsArray.getJSONObject(index))) {
                    positions.add(locationPosition)
                    index++
                } else {
                    positions.clear()
                    ViewUtils.hide(contentLayout)
                    ViewUtils.show(llLabelNoLocations)
                    cvLastDate.visibility = View.GONE
                    return
                }
            }
            // The mode is recognised by the filter label text, not by the limit, so these boxes
            // are filled only when the label equals the last-location string.
            if (filterName == getString(R.string.last_location_android)) {
                val deviceFragment = parentFragment as ModuleStatusFragment?
                val datetimeBox = deviceFragment!!.requireView().findViewById<TextView>(R.id.tvFecha)
                val addressBox = deviceFragment.requireView().findViewById<TextView>(R.id.tvDireccion)
                val speedBox = deviceFragment.requireView().findViewById<TextView>(R.id.tvVelocidad)
                val batteryBox = deviceFragment.requireView().findViewById<TextView>(R.id.tvBateria)
                // The callback runs later and reads positions[0] at that time, so it reflects
                // whatever list is current when the address arrives.
                ReverseGeocoder.reverseGeocode(
                    positions[0].latitud.toString(),
                    positions[0].longitud.toString()
                ) { address ->
                    if (address == "N/A") {
                        // Si el servicio no resolvió la dirección se intenta con el Geocoder del sistema
                        val geocoder = Geocoder(requireContext(), Locale.getDefault())
                        try {
                            val addresses = geocoder.getFromLocation(
                                positions[0].latitud.toDouble(),
                                positions[0].longitud.toDouble(),
                                1
                            )
                            // The system Geocoder is asked for one result. With no result, the
                            // address, speed and battery boxes are hidden, and any exception from
                            // the lookup hides them as well.
                            if (addresses != null && addresses.size > 0) {
                                val addressLine = addresses[0]!!.getAddressLine(0)
                                datetimeBox.text = requireContext().getString(R.string.last_location_android) + ": " + formatPositionDate(
                                    positions[0].fechaHora.toString()
                                )
                                addressBox.text =
                                    requireContext().getString(R.string.address) + ": " + addressLine
                                speedBox.text =
                                    requireContext().getString(R.string.speed) + ": " + positions[0].velocidad + " Km/h"
                                batteryBox.text =
                                    requireContext().getString(R.string.tg_battery_label) + ": " + positions[0].bateria + "%"
                                tvDatePos.text =
                                    formatPositionDate(positions[0].fechaHora.toString()) + " - " + positions[0].velocidad + " Km/h"
                                // The compact date card is shown only while the expand icon is
                                // hidden, that is, after the map has been expanded.
                                if (iconExpand.visibility != View.VISIBLE)
                                    cvLastDate.visibility = View.VISIBLE
                            } else {
                                ViewUtils.hide(addressBox)
                                ViewUtils.hide(speedBox)
                                ViewUtils.hide(batteryBox)
                            }
                        } catch (e: java.lang.Exception) {
                            try {
                                ViewUtils.hide(addressBox)
                                ViewUtils.hide(speedBox)
                                ViewUtils.hide(batteryBox)
                            } catch (e2: java.lang.Exception) {
                            }
                        }
                    } else {
                        datetimeBox.text = requireContext().getString(R.string.last_location_android) + ": " + formatPositionDate(
                            positions[0].fechaHora.toString()
                        )
                        addressBox.text =
                            requireContext().getString(R.string.address) + ": " + address
                        speedBox.text =
                            requireContext().getString(R.string.speed) + ": " + positions[0].velocidad + " Km/h"
                        batteryBox.text =
                            requireContext().getString(R.string.tg_battery_label) + ": " + positions[0].bateria + "%"
                        tvDatePos.text =
                            formatPositionDate(positions[0].fechaHora.toString()) + " - " + positions[0].velocidad + " Km/h"
                        if (iconExpand.visibility != View.VISIBLE)
                            cvLastDate.visibility = View.VISIBLE
                    }
                }
            }
            // Progress 0 is the overview and max is the row count. For example, 30 rows give a
            // range of 0 to 30, and progress 5 shows positions[4]. Setting progress here is
            // programmatic, so the listener ignores it.
            seekBarPos.progress = 0
            seekPosition = 0
            seekBarPos.max = positions.size
            handlePositions(response)
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "parseResponseCuenta Exception: " + e.localizedMessage)
            showNoLocations()
        }
    }

    private fun requestMovilPositions() {
        // Clears pending refreshes, as the account request does.
        handler!!.removeCallbacksAndMessages(null)
        ViewUtils.hide(llLabelNoLocations)
        ViewUtils.show(loading)
        val port = RenvaTroApplication.appServerData.port.toString()
        val serverUrl = RenvaTroApplication.appServerData.url
        val idCuenta = movilCuentaId.toString()
        val baseUrl = "$serverUrl:$port/Rest/Search/TGPosicionesGPS?page=1&start=0&limit=$filterLimit"
        var filter = "[{\"property\":\"gps_idCuenta\",\"value\":\"$idCuenta\"}"
        // Both bounds are shifted by the raw offset and then printed by dateFormat in the default
        // zone. With a -3 h offset, a local 12:00 bound prints as 09:00.
        if (selectedDateFrom != -1L) {
            val from = selectedDateFrom + TimeZone.getDefault().rawOffset
            val to = selectedDateTo + TimeZone.getDefault().rawOffset
            filter += ",{\"property\":\"fechaDesde\",\"value\":\"" + dateFormat.format(Date(from)) + "\"}," +
                    "{\"property\":\"fechaHasta\",\"value\":\"" + dateFormat.format(Date(to)) + "\"}"
        }
        // The array is closed only here, so the optional date clauses sit inside it. The sort
        // parameter asks for rows newest first by raw timestamp.
        val filterParam = "&filter=${Uri.encode(filter + "]")}"
        val sortParam = "&sort=${Uri.encode("[{\"property\":\"gps_tRawfechahora\",\"direction\":\"DESC\"}]")}"
        val fullUrl = baseUrl + filterParam + sortParam + FileUtils.getCacheBusterParam(false)
        val token = RenvaTroApplication.appConfig.token
        val callback = object : ResultCallback {
            override fun onResult(success: Boolean, response: String) {
                // Same scheduling and failure rules as the account request callback.
                if (selectedDateFrom == -1L && filterLimit == 1)
                    handler!!.postDelayed(refreshRunnable, refreshInterval.toLong())
                ViewUtils.hide(loading)
                if (activity == null)
                    return
                if (success) {
                    ViewUtils.show(contentLayout)
                    responseJson = response
                    parseMovilResponse(response)
                    return
                }
                if (contentLayout.visibility != View.VISIBLE) {
                    ViewUtils.show(llLabelNoLocations)
                    cvLastDate.visibility = View.GONE
                }
            }
        }
        // Unlike the account request, this one is built with the session token.
        positionRequest = HttpGetRequest(fullUrl, token, callback)
        positionRequest!!.execute()
    }

    /**
     * Same all-or-nothing row parsing as parseCuentaResponse, with the movil row format. The seek
     * bar range is reset here as well.
     */
    private fun parseMovilResponse(response: String) {
        try {
            val rowsArray = JSONObject(response).getJSONArray("rows")
            positions.clear()
            var index = 0
            while (index < rowsArray.length()) {
                val locationPosition = LocationPosition()
                if (locationPosition.parseJsonMovil(rowsArray.getJSONObject(index))) {
                    positions.add(locationPosition)
                    index++
                } else {
                    positions.clear()
                    ViewUtils.hide(contentLayout)
                    ViewUtils.show(llLabelNoLocations)
                    cvLastDate.visibility = View.GONE
                    return
                }
            }
            seekBarPos.progress = 0
            seekPosition = 0
            seekBarPos.max = positions.size
            handlePositions(response)
        } catch (e: JSONException) {
            e.printStackTrace()
            ViewUtils.hide(rlContentMap)
            ViewUtils.show(llLabelNoLocations)
            cvLastDate.visibility = View.GONE
        }
    }

    /**
     * Queues a push entry with ppq_estado 0, whose message carries an UPDATE_LOCATION data action
     * addressed to pushToken, by posting JSON to the push queue endpoint. On success it triggers
     * delivery and switches to fast polling. On failure it shows a connection error toast and
     * leaves the polling unchanged.
     */
    private fun sendLocationUpdateRequest() {
        val payload = JSONObject()
        try {
            payload.put("Name", "")
            payload.put("ppq_estado", 0)
            payload.put(
                "ppq_msg",
                "{\"data\":{\"action\":\"UPDATE_LOCATION\"},\"notification\":{\"content_available\":true},\"to\":\"$pushToken\"}"
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val port = RenvaTroApplication.appServerData.port.toString()
        val baseUrl = RenvaTroApplication.appServerData.url

        val url = "$baseUrl:$port/rest/p_push_queue/" + FileUtils.getCacheBusterParam(
            true
        )

        Log.i("UBICACION", url)

        val auth = RenvaTroApplication.appConfig.token
        ViewUtils.show(loading)

        pushRequest = HttpPostStringRequest(
            url,
            "application/json",
            payload.toString(),
            auth,
            object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    ViewUtils.hide(loading)
                    if (success) {
                        sendPushFromQueue()
                        ViewUtils.hide(ivActualizar)
                        ViewUtils.show(pbActualizando)
                        // The interval drops to 5 s and the request time is stamped.
                        // handlePositions restores 60 s once a newer fix arrives, and
                        // refreshRunnable restores it after 6 minutes. Clearing the handler before
                        // posting keeps a single chain.
                        refreshInterval = 5000
                        timeStampRequestPos = System.currentTimeMillis()
                        handler!!.removeCallbacksAndMessages(null)
                        handler!!.postDelayed(refreshRunnable, refreshInterval.toLong())
                    } else {
                        Toast.makeText(context, R.string.connection_error_android, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )

        pushRequest!!.execute()
    }

    /**
     * Asks the server to deliver the queued pushes. SendPushCallback ignores the outcome, so a
     * failure here is not reported.
     */
    private fun sendPushFromQueue() {
        val port = RenvaTroApplication.appServerData.port.toString()
        val url = RenvaTroApplication.appServerData.url + ":" + port + "/handler/sendPushFromQueue"
        val fullUrl = url + FileUtils.getCacheBusterParam(true)
        val token = RenvaTroApplication.appConfig.token
        HttpGetRequest(fullUrl, token, SendPushCallback()).execute()
    }

    /**
     * Requires bindViews to have run. The radio listeners all funnel into setFilterState, and the
     * date fields share dateRangeListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        imageTrans.setOnTouchListener { v, event ->
            handleTouchOnMap(v, event)
        }

        ivFilter.setOnClickListener {
            ViewUtils.hide(llFilter)
            ViewUtils.show(llFilterList)
        }
        // Request code 1 is matched in onActivityResult.
        cvFilterText.setOnClickListener {
            startActivityForResult(Intent(requireContext(), FiltroUbicacionActivity::class.java), 1)
        }
        ivCloseFilter.setOnClickListener {
            ViewUtils.hide(llFilterList)
            ViewUtils.show(llFilter)
        }
        // Limit 1 with no dates is live mode, so the refresh chain continues.
        rbLastPos.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLastPos
                val label = requireActivity().getString(R.string.last_location_android)
                setFilterState(1, -1, -1, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        // Thirty rows with no dates is not live mode, so setFilterState cancels any pending
        // refresh.
        rbLast30Pos.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLast30Pos
                cvLastDate.visibility = View.VISIBLE
                val label = requireActivity().getString(R.string.last_30_locations_android)
                setFilterState(30, -1, -1, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        // For example, at time T this gives to = T and from = T - 600000 ms, capped at 100 rows.
        // The hour, ten-hour and day radios follow the same pattern with their own spans.
        rbLast10Min.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLast10Min
                val cal = Calendar.getInstance()
                dateToMillis = cal.timeInMillis
                cal.add(Calendar.MINUTE, -10)
                dateFromMillis = cal.timeInMillis
                val label = requireActivity().getString(R.string.last_10_minutes_android)
                setFilterState(100, dateFromMillis, dateToMillis, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        rbLastHour.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLastHour
                val cal = Calendar.getInstance()
                dateToMillis = cal.timeInMillis
                cal.add(Calendar.HOUR_OF_DAY, -1)
                dateFromMillis = cal.timeInMillis
                val label = requireActivity().getString(R.string.last_hour_android)
                setFilterState(100, dateFromMillis, dateToMillis, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        rbLast10Hours.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLast10Hours
                val cal = Calendar.getInstance()
                dateToMillis = cal.timeInMillis
                cal.add(Calendar.HOUR_OF_DAY, -10)
                dateFromMillis = cal.timeInMillis
                val label = requireActivity().getString(R.string.last_10_hours_android)
                setFilterState(100, dateFromMillis, dateToMillis, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        rbLastDay.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedRadioButton = rbLastDay
                val cal = Calendar.getInstance()
                dateToMillis = cal.timeInMillis
                cal.add(Calendar.DAY_OF_MONTH, -1)
                dateFromMillis = cal.timeInMillis
                val label = requireActivity().getString(R.string.last_day_android)
                setFilterState(100, dateFromMillis, dateToMillis, label)
                ViewUtils.hide(llFilterList)
                ViewUtils.show(llFilter)
            }
        }
        // Checking this radio only opens the range fields, defaulting to a span from one month
        // back to now. The filter is applied later by the accept card. Unchecking it clears both
        // fields and hides the accept card.
        rbDateRange.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                toDate = Date()
                val cal = Calendar.getInstance()
                cal.add(Calendar.MONTH, -1)
                fromDate = cal.time
                ViewUtils.show(llDateRange)
                ViewUtils.fadeIn(cvSeekbar)
            } else {
                ViewUtils.hide(llDateRange)
                tvDateFrom.text = ""
                tvDateTo.text = ""
                ViewUtils.hide(cvAceptarEntreFechas)
            }
        }
        tvDateFrom.setOnClickListener {
            isPickingToDate = false

            // The "from" picker cannot go past the current toDate.
            val builder = DateRangePicker.Builder(requireActivity().supportFragmentManager)
                .setListener(dateRangeListener)
                .setSelectedDate(if (isPickingToDate) toDate else fromDate)
            Calendar.getInstance().timeInMillis = System.currentTimeMillis() - 10_000
            builder.setMaxDate(toDate)
            builder.build().show()
        }

        tvDateTo.setOnClickListener {
            isPickingToDate = true
            val builder = DateRangePicker.Builder(requireActivity().supportFragmentManager)
                .setListener(dateRangeListener)
                .setSelectedDate(if (isPickingToDate) toDate else fromDate)
            // The "to" picker is limited to the range from fromDate to now.
            builder.setMinDate(fromDate)
            builder.setMaxDate(Date())
            builder.build().show()
        }
        // Uses the millisecond values kept in sync by dateRangeListener. The label is two lines
        // after trimIndent: the between-dates text, then "from - to".
        cvAceptarEntreFechas.setOnClickListener {
            selectedRadioButton = rbDateRange
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            val fromText = sdf.format(Date(dateFromMillis))
            val toText = sdf.format(Date(dateToMillis))
            val label = """
                     ${requireActivity().getString(R.string.between_dates)}
                     $fromText - $toText
                     """.trimIndent()
            setFilterState(100, dateFromMillis, dateToMillis, label)
            ViewUtils.hide(llFilterList)
            ViewUtils.show(llFilter)
            ViewUtils.show(cvLastDate)
        }
        seekBarPos.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags react. Progress 0 redraws every point, and p draws positions[p -
                // 1] as the selected point. Moving forward also shows the filter icons.
                if (fromUser) {
                    if (progress == 0) {
                        drawAllPoints()
                    } else if (progress > seekPosition) {
                        drawLocationPoint(positions[progress - 1], progress)
                        ViewUtils.show(llIvFilters)
                    } else {
                        drawLocationPoint(positions[progress - 1], progress)
                    }
                    seekPosition = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Forwards press and release to the listener. Only ACTION_UP returns true; down and move
     * return false and are left to the view's own handling.
     */
    private fun handleTouchOnMap(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                uiLocationListener?.onMapPressed()
            }

            MotionEvent.ACTION_MOVE -> {
                uiLocationListener?.onMapPressed()
            }

            MotionEvent.ACTION_UP -> {
                uiLocationListener?.onMapReleased()
                return true
            }
        }
        return false
    }

    /**
     * Picking a "from" later than "to" moves "to" to one day after "from". Picking a "to"
     * earlier than "from" moves "from" to one day before it. The accept card appears once both
     * fields have text.
     */
    private val dateRangeListener: DateRangeListener = object : DateRangeListener {
        // setDateFromMillis and setDateToMillis keep the millisecond copies read by the accept
        // card in step with any automatic adjustment. The accept card appears only once the other
        // field already has text.
        override fun onDateSelected(selectedDate: Date) {
            if (!isPickingToDate) {
                fromDate = selectedDate
                setDateFromMillis(fromDate.time)
                if (toDate.before(fromDate)) {
                    val cal = Calendar.getInstance()
                    cal.time = fromDate
                    cal.add(Calendar.DATE, 1)
                    toDate = cal.time
                    setDateToMillis(toDate.time)
                }
                tvDateFrom.text = formatDateMillis(fromDate.time)
                if (tvDateTo.text.toString().isEmpty()) return
                cvAceptarEntreFechas.visibility = View.VISIBLE
            } else {
                toDate = selectedDate
                setDateToMillis(toDate.time)
                if (toDate.before(fromDate)) {
                    val cal = Calendar.getInstance()
                    cal.time = toDate
                    cal.add(Calendar.DATE, -1)
                    fromDate = cal.time
                    setDateFromMillis(fromDate.time)
                }
                tvDateTo.text = formatDateMillis(toDate.time)
                if (tvDateFrom.text.toString().isEmpty()) return
                cvAceptarEntreFechas.visibility = View.VISIBLE
            }
        }
        override fun onDateRangeCancelled() {}
    }

    /**
     * Set by the parent through setUiLocationListener.
     */
    private var uiLocationListener: GroupMemberListener? = null

    /**
     * Stops the refresh chain and the in-flight position request. isPaused makes drawAllPoints and
     * updateSelectedPoint do nothing until onResume clears it.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        handler!!.removeCallbacksAndMessages(null)
        positionRequest?.cancel()
    }

    /**
     * NO_CACHE skips Picasso's memory cache, so the device photo is fetched again each time. The
     * circular result goes to photoTarget.
     */
    private fun updateImageFromBackend(url: String) {
        Picasso.get()
            .load(url)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .transform(CircleTransform())
            .into(photoTarget)

        Log.d(TAG, "getImageFromBackEnd 1: $url")
    }

    /**
     * The account photo may be served from the memory cache. The result goes to imageTarget.
     */
    private fun loadAppImage(url: String) {
        Picasso.get()
            .load(url)
            .transform(CircleTransform())
            .into(imageTarget)
        Log.d(TAG, "getImageFromBackEnd 2: $url")
    }

    /**
     * updateSelectedPoint runs first to create currentMarker. An icon is then set at once, using
     * the cached photo if present. Without a cached photo, a fetch starts and photoTarget replaces
     * the icon when it loads. i is the 1-based index used in the label.
     */
    private fun drawOnePoint(position: LocationPosition, i: Int) {
        Log.d(TAG, "drawOnePoint")
        updateSelectedPoint(position, i)
        val rotation = rotationForMarker
        val ctx = context
        if (ctx != null) {
            // Recuperar Bitmap base según dispositivo; si aún no hay markerBitmap, se carga desde backend
            var imageUrl: String? = null
            val baseBitmap: Bitmap
            if (smartPanicDevice != null) {
                baseBitmap = MarkerIconFactory.create(
                    ctx,
                    markerBitmap,
                    smartPanicDevice!!.nombre,
                    rotation
                )
                // Once markerBitmap is set, later calls build the icon from it and start no new
                // fetch.
                if (markerBitmap == null) {
                    imageUrl = ImageUrlBuilder.instance.buildSmartPanicImageUrl(smartPanicDevice!!)
                }
            } else if (mobileDevice != null) {
                baseBitmap = MarkerIconFactory.create(
                    ctx,
                    markerBitmap,
                    mobileDevice!!.nombre,
                    rotation
                )
                if (markerBitmap == null) {
                    val photo = mobileDevice!!.photo
                    imageUrl = ImageUrlBuilder.instance.buildGalleryUrl(photo)
                }
            } else {
                baseBitmap = BitmapUtils.toBitmap(
                    ContextCompat.getDrawable(requireContext(), R.drawable.map_circle)
                )
            }

            if (imageUrl != null) {
                updateImageFromBackend(imageUrl)
            }

            // Actualizar el marcador
            currentMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(baseBitmap))
        }

        // The anchor sits horizontally centred and 80% down the icon, so the icon stands above the
        // coordinate.
        currentMarker!!.setAnchor(.5f, .8f)
    }

    /**
     * Used by the seek bar. A heading of 0 or less, which includes a missing tag, gets the stopped
     * icon without rotation. Otherwise the movement icon is scaled by 3.5 and rotated by rumbo -
     * 90; for example, rumbo 180 gives 90 degrees.
     */
    private fun drawLocationPoint(position: LocationPosition, i: Int) {
        Log.d(TAG, "drawLocationPoint")
        updateSelectedPoint(position, i)
        val rotation = rotationForMarker
        if (rotation <= 0) {
            val drawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_stopped_icon)
            if (drawable != null) {
                currentMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(drawable)))
                currentMarker!!.setAnchor(.5f, .5f)
            }
            return
        }
        val drawable = BitmapUtils.scaleDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_movement_icon
            ), 3.5f
        )
        currentMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(drawable)))
        currentMarker!!.setAnchor(.5f, .5f)
        currentMarker!!.rotation = (rotation - 90).toFloat()
    }

    /**
     * Does nothing while paused. It clears the map, which also removes the own marker, and sets
     * isLastPointVisible false so handlePositions skips the live redraw rule. It draws every
     * accuracy circle, then one tagged marker per position, and frames them all.
     */
    private fun drawAllPoints() {
        Log.d(TAG, "drawAllPoints")
        if (!isPaused) {
            isLastPointVisible = false
            googleMap!!.clear()
            showSeekBar()
            filterText.text = filterName
            if (positions.size == 0) {
                ViewUtils.show(llLabelNoLocations)
                cvLastDate.visibility = View.GONE
                ViewUtils.hide(iconExpand)
                setMapVisible(false)
                return
            }
            ViewUtils.hide(llLabelNoLocations)
            setMapVisible(true)
            val coordinates2 = ArrayList<LatLng>()
            for (i in positions.indices) {
                val latLng = LatLng(
                    positions[i].latitud.toDouble(),
                    positions[i].longitud.toDouble()
                )
                coordinates2.add(latLng)
                drawAccuracyCircle(latLng, positions[i].accuracy)
            }
            // markerList is rebuilt so that moveCameraToBounds frames exactly these markers.
            markerList.clear()
            for (i in positions.indices) {
                val pointMarkerOptions = MarkerOptions().position(
                    LatLng(
                        positions[i].latitud.toDouble(),
                        positions[i].longitud.toDouble()
                    )
                )
                val marker = googleMap?.addMarker(pointMarkerOptions)
                // Same icon rule as drawLocationPoint: a heading of 0 or less gets the unrotated
                // stopped icon, and anything else gets the movement icon rotated by rumbo - 90.
                if (positions[i].rumbo <= 0) {
                    val drawable =
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_stopped_icon)
                    if (drawable != null) {
                        marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(drawable)))
                    }
                } else {
                    val drawable = BitmapUtils.scaleDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_movement_icon
                        ), 3.5f
                    )
                    marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(drawable)))
                    marker.rotation = (positions[i].rumbo - 90).toFloat()
                }
                marker!!.setAnchor(.5f, .5f)
                marker.tag = positions[i]
                markerList.add(marker)
            }
            moveCameraToBounds()
        }
    }

    /**
     * Does nothing while paused. It clears the map and markerList and marks a single point as
     * visible. It sets targetLatLng, the date label and the accuracy circle, then adds
     * currentMarker tagged with the position so rotationForMarker can read its heading.
     */
    private fun updateSelectedPoint(position: LocationPosition, pos: Int) {
        if (isPaused) return
        isLastPointVisible = true
        googleMap!!.clear()
        setMapVisible(true)
        // "Position i of n" replaces the filter label only when there is more than one position to
        // step through.
        if (positions.size > 1) {
            filterText.text =
                requireContext().getString(R.string.position_ios) + " " + pos + " " + requireContext().getString(
                    R.string.text_de
                ) + " " + positions.size
        }
        targetLatLng = LatLng(position.latitud.toDouble(), position.longitud.toDouble())
        if (streetViewFragment.isVisible) {
            panorama.setPosition(targetLatLng!!)
        }
        tvDatePos.text =
            formatPositionDate(position.fechaHora.toString()) + " - " + position.velocidad + " Km/h"
        // The marker is created hidden and made visible only after its tag is set.
        selectedMarkerOptions = MarkerOptions().position(targetLatLng!!).visible(false)
        drawAccuracyCircle(targetLatLng!!, position.accuracy)
        currentMarker = googleMap!!.addMarker(selectedMarkerOptions!!)
        markerList.clear()
        currentMarker!!.tag = position
        currentMarker!!.isVisible = true
        markerList.add(currentMarker!!)
        // An address lookup is started only for single-position results, and any previous lookup
        // is cancelled first.
        if (positions.size < 2) {
            if (reverseGeocodeTask != null) {
                reverseGeocodeTask!!.cancel()
            }
            reverseGeocodeTask =
                ReverseGeocodeTask(
                    this,
                    position.latitud.toString(),
                    position.longitud.toString()
                )
            reverseGeocodeTask!!.execute()
        }
        if (targetLatLng != null) {
            moveCamera(targetLatLng!!)
        }
    }

    override fun onAddressResolved(address: String) {
        try {
            if (activity == null || address.contains("N/A"))
                return
            resources.getString(R.string.address)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Closes Street View if it is open and brings back the refresh, filter and, when the seek bar
     * card is hidden, own-location buttons.
     */
    fun restoreStreetView() {
        if (streetViewFragment.isVisible) {
            ivStreetView.setImageResource(R.drawable.ic_ver_street)
            ViewUtils.hide(streetViewFragment.requireView())
            ViewUtils.show(ivActualizar)
            if (cvSeekbar.visibility != View.VISIBLE)
                ViewUtils.show(ivUbicacionPropia)
            ViewUtils.show(ivFilter)
        }
    }

    /**
     * Also finds the map child fragment and requests the map asynchronously, so onMapReady arrives
     * later. The content stays hidden until a successful response shows it.
     */
    private fun bindViews() {
        val b = binding
        txtRightLeftText = b.fragUbiTxtRightlefttext
        filterLayout = b.fraMovLayBarFilter
        filterText = b.fragUbiTxtFilter
        mapFragment = childFragmentManager.findFragmentById(R.id.locationMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        contentLayout = b.fraMovLayMain
        tvDatePos = b.tvDatePos
        iconExpand = b.iconExpand
        ivStreetView = b.ivStreetView
        ivUbicacionPropia = b.ivUbicacionPropia
        ivActualizar = b.ivActualizarUbicacion
        pbActualizando = b.pbActualizandoUbicacion
        ivCloseFilter = b.ivCerrarFiltro
        ivSatellite = b.ivSatelite
        llFilterList = b.llFiltroLista
        llFilter = b.llFiltro
        llDateRange = b.llEntreFechas
        // Radios
        rbLastPos = b.rbUltimaPos
        rbLast30Pos = b.rbUltimo30Pos
        rbLast10Min = b.rbUltimos10Min
        rbLastHour = b.rbUltimaHora
        rbLast10Hours = b.rbUltimas10Horas
        rbLastDay = b.rbUltimoDia
        rbDateRange = b.rbEntreFechas
        rlContentMap = b.rlContentMap
        // Fechas / seekbar
        cvAceptarEntreFechas = b.cvAcceptDateRange
        cvSeekbar = b.cvSeekbar
        seekBarPos = b.seekBarPos
        cvFilterText = b.cvFilterText
        cvLastDate = b.cvLastDate
        tvNoLocations = b.tvNoLocations
        llIvFilters = b.llIvFilters
        // Overlay de gestos
        imageTrans = b.imagetrans
        tvDateFrom = b.dateFrom
        tvDateTo = b.dateTo
        loading = b.loading
        llLabelNoLocations = b.labelNoLocations
        ivFilter = b.ivFilter
        ViewUtils.hide(contentLayout)
    }


    /**
     * Formats in the device's default time zone.
     */
    private fun formatDateMillis(timestamp: Long): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        return sdf.format(cal.time)
    }

    /**
     * Sets the flag only when a device token exists and equals the tracked IMEI; it is never set
     * back to false.
     */
    private fun setOwnDeviceFlag() {
        val deviceToken = RenvaTroApplication.appGlobalData.deviceToken
        if (deviceToken != null) {
            if (imei == deviceToken) {
                isOwnDevice = true
            }
        }
    }

    /**
     * Renders a drawable at its intrinsic size. Bitmap.createBitmap throws if that size is 0 or
     * negative.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // Guarda la altura actual del mapa y la agranda según el alto de pantalla
    private fun adjustMapHeight() {
        savedMapHeight = ViewUtils.getHeight(rlContentMap)
        val layoutParams = rlContentMap.layoutParams
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        Log.d(TAG, "screenHeight: $screenHeight")
        // Height uses the whole display's height in pixels. For example, 1280 gives 450 px, 1301
        // gives 700 px, and 1920 gives 1200 px.
        layoutParams.height = when (screenHeight) {
            in 0..1300 -> 450
            in 1301..1800 -> 700
            else -> 1200
        }
        rlContentMap.layoutParams = layoutParams
    }

    /**
     * The Street View child fragment must exist in the layout, or the !! throws. It sets zoom
     * limits of 2 to 22 and wires the buttons that need the map. The refresh button is offered
     * only when a push token exists. Any saved response is drawn before a fresh request is made.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        streetViewFragment = (childFragmentManager
            .findFragmentById(R.id.streetviewpanorama) as SupportStreetViewPanoramaFragment?)!!
        streetViewFragment.getStreetViewPanoramaAsync(this)
        ViewUtils.hide(streetViewFragment.requireView())
        this.googleMap = googleMap
        googleMap.uiSettings
            ?.setMyLocationButtonEnabled(false)
        this.googleMap?.setMaxZoomPreference(22f)
        this.googleMap?.setMinZoomPreference(2f)
        // Expands the view: it hides the parent's header sections, shows the filter bar and date
        // card, then adds the top margin before enlarging the map, because setMapMargin replaces
        // the layout params.
        iconExpand.setOnClickListener { view: View? ->
            val deviceFragment = parentFragment as ModuleStatusFragment?
            if (deviceFragment != null) {
                val parentView = deviceFragment.view
                if (parentView != null) {
                    ViewUtils.hide(parentView.findViewById<View>(R.id.ivGroup))
                    ViewUtils.hide(parentView.findViewById<View>(R.id.llTelefonoMiembro))
                    ViewUtils.hide(parentView.findViewById<View>(R.id.llContenido))
                }
            }
            ViewUtils.hide(iconExpand)
            ViewUtils.show(filterLayout)
            ViewUtils.show(llIvFilters)
            ViewUtils.show(cvLastDate)
            setMapMargin(true)
            adjustMapHeight()
        }
        // Needs targetLatLng and panorama to be set, which means a point has been selected and the
        // panorama is ready. While Street View is open, the map control buttons are hidden.
        ivStreetView.setOnClickListener { view: View? ->
            if (!streetViewFragment.isVisible) {
                ivStreetView.setImageResource(R.drawable.ic_viendo_street)
                panorama.setPosition(LatLng(targetLatLng!!.latitude, targetLatLng!!.longitude))
                ViewUtils.show(streetViewFragment.requireView())
                ViewUtils.hide(ivActualizar)
                ViewUtils.hide(ivUbicacionPropia)
                ViewUtils.hide(ivFilter)
                ViewUtils.hide(ivSatellite)
            } else {
                ivStreetView.setImageResource(R.drawable.ic_ver_street)
                ViewUtils.hide(streetViewFragment.requireView())
                ViewUtils.show(ivActualizar)
                if (cvSeekbar.visibility != View.VISIBLE && !isOwnDevice)
                    ViewUtils.show(ivUbicacionPropia)
                ViewUtils.show(ivFilter)
                ViewUtils.show(ivSatellite)
            }
        }
        // canIncludeMyLocation true means the next click asks LocationService for a fix and
        // disables the button until it arrives. False means a marker is shown or pending, and the
        // click removes it.
        ivUbicacionPropia.setOnClickListener { view: View? ->
            if (canIncludeMyLocation) {
                canIncludeMyLocation = false
                isFromMyLocation = true
                ivUbicacionPropia.setImageResource(R.drawable.ic_incluirme_mapa)
                LocationService.requestLocation(this, null)
                Toast.makeText(context, R.string.getting_location_android, Toast.LENGTH_SHORT).show()
                ivUbicacionPropia.setEnabled(false)
                myLocationMarkerOptions = null
            } else {
                excludeMyLocation()
            }
        }
        ivSatellite.setOnClickListener { view: View? ->
            if (!isSatelliteEnabled) {
                this.googleMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
                ivSatellite.setImageResource(R.drawable.ic_viendo_satelital)
            } else {
                this.googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                ivSatellite.setImageResource(R.drawable.ic_ver_satelital)
            }
            isSatelliteEnabled = !isSatelliteEnabled
        }
        // Without a push token, no update request can be addressed, so the button is hidden.
        if (pushToken != "") {
            ivActualizar.setOnClickListener { view: View? ->
                ConfirmDialog(
                    requireContext(),
                    getString(R.string.update_position_android),
                    getString(R.string.update_location_request_legend),
                    true,
                    null
                ) { pressedOk ->
                    if (pressedOk as Boolean) {
                        sendLocationUpdateRequest()
                    }
                }.show()
            }
        } else {
            ViewUtils.hide(ivActualizar)
        }
        // Redraws the saved response now that the map exists.
        if (responseJson.isNotEmpty()) {
            parseResponse(responseJson)
        }
        requestPositions()
    }

    override fun onLocationUpdate(
        provider: LocationService?,
        longitude: Double?,
        latitude: Double?,
        accuracy: Float,
        method: String?,
        altitude: Float,
        speed: Float
    ) {
        // Forwards the fix, asserting that longitude, latitude and method are non-null.
        locationManagerFinishedWithCoords(
            provider, longitude!!, latitude!!, accuracy, method!!, altitude, speed
        )
    }

    fun locationManagerFinishedWithCoords(
        provider: LocationService?,
        longitude: Double,
        latitude: Double,
        accuracy: Float,
        method: String,
        altitude: Float,
        speed: Float
    ) {
        Log.d(TAG, "locationManagerFinishedWithCoords: $latitude")
        // Re-enables the own-location button. Updates stop one second later inside lifecycleScope,
        // which is cancelled if the fragment is destroyed first. When method is "OFF", it shows
        // the label and a toast instead of drawing a marker.
        ivUbicacionPropia.isEnabled = true
        // Se deja de escuchar la ubicación un segundo después de recibirla
        lifecycleScope.launch {
            delay(1000L)
            ivUbicacionPropia.isEnabled = true
            LocationService.stopLocationUpdates(this@LocationFragment)
        }
        if (method.contentEquals("OFF")) {
            updateFilterText(false)
            Toast.makeText(context, R.string.no_locations_found, Toast.LENGTH_LONG).show()
        } else {
            Log.d(TAG, "myLastPositionLatLng: $latitude $longitude")
            myLatLng = LatLng(latitude, longitude)
            drawMyLocationMarkers()
        }
    }

    /**
     * Markers that the camera frames: rebuilt by drawAllPoints and updateSelectedPoint, with the
     * own marker appended by drawMyLocationMarkers.
     */
    private val markerList: MutableList<Marker> = ArrayList()
    /**
     * Last successful raw response, saved with the instance state and parsed again when the view
     * or map is ready.
     */
    private var responseJson: String = ""
    /**
     * Created in onCreate. Every refresh post goes through it, and
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    private var handler: Handler? = null
    private var imei: String = ""
    private var pushToken = ""
    private var filterName: String = ""
    /**
     * The defaults, limit 1 and -1 for both dates, are live last-position mode, where -1 means no
     * date bound.
     */
    private var filterLimit: Int = 1
    private var selectedDateFrom: Long = -1L
    private var selectedDateTo: Long = -1L
    private var positionRequest: HttpGetRequest? = null
    private var pushRequest: HttpPostStringRequest? = null
    /**
     * True while a single selected point is drawn. handlePositions applies the "only newer" redraw
     * rule only while it is true.
     */
    private var isLastPointVisible = true
    private var canIncludeMyLocation = true // Init canIncludeMyLocation flag
    private var selectedMarkerOptions: MarkerOptions? = null
    /**
     * 1 selects the movil endpoint and parser; any other value selects the IMEI ones.
     */
    private var objectType = 0
    private var movilCuentaId = 0
    /**
     * Newest position drawn in single-point modes, the baseline for the "is newer" check.
     */
    private var lastPosition: LocationPosition? = null
    /**
     * Milliseconds between refreshes: 60000 normally, 5000 while an update request is pending.
     */
    private var refreshInterval = 0
    /**
     * Time the update push was queued, or -1 when none is pending. refreshRunnable gives up after
     * 360000 ms.
     */
    private var timeStampRequestPos: Long = -1L


    private var myLatLng: LatLng?  = null
    /**
     * Cached scaled device photo. Once it is set, drawOnePoint stops fetching the photo.
     */
    private var markerBitmap: Bitmap? = null

    private var myLocationMarker: Marker? = null
    private var myLocationMarkerOptions: MarkerOptions? = null
    private var targetLatLng: LatLng? = null
    private var currentMarker: Marker? = null

    private var isPaused = false

    /**
     * Forces the next single position to be drawn and treated as an answer, even if it is not
     * newer.
     */
    private var isFirstPosition = false
    private var lastIndex = 0

    /**
     * Range bounds in milliseconds from the radio shortcuts or the date pickers, passed to
     * setFilterState by the accept card.
     */
    private var dateFromMillis = -1L
    private var dateToMillis = -1L

    /**
     * Formats the movil date filter bounds in the device's default zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}

/**
 * Result handler for sendPushFromQueue that ignores both success and the response body.
 */
private class SendPushCallback : ResultCallback {
    override fun onResult(success: Boolean, response: String) {
    }
}
