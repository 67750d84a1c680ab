/*
 * Shows one group member's details from a Device passed in the arguments, with a LocationFragment
 * placed in the flContent frame below them. onViewCreated reads the arguments and copies the
 * device's values into plain fields. It then binds the views and adds the location fragment under
 * the tag that toggleContent later looks up. The buttons run private companion extensions, and
 * each of them builds a fragment for another screen from those fields and opens it through
 * ModuleStatusFragment's replaceFragment. Through GroupMemberListener, the location fragment
 * reports map touches, so the scroll view can stop taking drags, and tells this fragment when it
 * has no locations.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.Device
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import events.MemberEventsFragment
import geofence.GeofenceFragment
import app.grouplist.ModuleStatusFragment
import group.GroupMemberListener
import location.LocationFragment
import app.settings.device.SettingsDeviceFragment
import tracking.TrackingSettingsFragment
import app.util.invisible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements GroupMemberListener so that the LocationFragment created below can report map
 * presses, map releases and empty results back to this fragment.
 */
class GroupMemberFragment : Fragment(), GroupMemberListener {
    private lateinit var scrollView: ScrollView
    /**
     * Stays null until onViewCreated reads it from the arguments, so every later read of it uses a
     * safe call.
     */
    private var device: Device? = null
    /**
     * Set from the arguments with 2 as the default; the value 1 skips copying the device's values
     * into the fields below.
     */
    private var objectType: Int = 0
    private lateinit var contentFrame: FrameLayout
    private lateinit var labelName: TextView
    private lateinit var labelPhone: TextView
    private lateinit var ivGroup: ImageView
    private lateinit var ivAdmin: ImageView
    private lateinit var btnClose: ImageView
    private lateinit var btnEdit: LinearLayout
    private lateinit var btnEvents: LinearLayout
    private lateinit var btnControls: LinearLayout
    private lateinit var btnGeofence: LinearLayout
    private lateinit var llPhone: LinearLayout
    /**
     * Unlike the other views these two are nullable, so onDestroy and onNoLocations can touch them
     * with safe calls.
     */
    private var llContent: LinearLayout? = null
    private var llPositionInfo: LinearLayout? = null
    //Data
    private var imei: String = ""
    /**
     * These start empty and stay empty when objectType is 1 or the device lacks a value, so the
     * fragment builders always receive a non-null string except for pushToken.
     */
    private var userName: String = ""
    private var accountId: String = ""
    private var userCode: String = ""
    private var memberId: String = ""
    private var displayName: String = ""
    /**
     * Copied from the device as it is, so it may be null when it reaches the controls and location
     * arguments.
     */
    private var pushToken: String? = ""
    private var imageUrl: String = ""

    private val TAG = "GroupMemberActivity"

    /**
     * Used as Picasso's error image: a device with groupEnabled equal to 1 gets avatar_admin,
     * while groupEnabled 0 or a null device gets avatar_silueta.
     */
    private val avatar: Int
        get() = when {
            device?.groupEnabled == 1 -> R.drawable.avatar_admin
            else -> R.drawable.avatar_silueta
        }

    /**
     * Runs at the end of bindViews, once every button field has been assigned.
     */
    private fun setupButtons() {
        //cerrar
        btnClose.setOnClickListener { toggleContent() }

        //Ediar usuario
        btnEdit.setOnClickListener { openEditor() }

        //Eventos
        btnEvents.setOnClickListener { openEvents() }

        //Controles
        btnControls.setOnClickListener { openControls() }

        //Geocerca
        btnGeofence.setOnClickListener { openGeofence() }
    }

    private fun createGeofenceFragment(): Fragment {
        // Passes the nullable device straight to the geofence factory.
        return GeofenceFragment.factory.newInstanceForDevice(device)
    }

    private fun createEventsFragment(): Fragment {
        // Account, user name and user code come from the fields copied in onViewCreated. Name,
        // phone and group flag are read from the device again, and the group flag falls back to 0
        // when the device is null.
        return MemberEventsFragment().apply {
            val args = Bundle().apply {
                putString(
                    "ID_CUENTA",
                    accountId
                )
                putString(
                    "ID_USUARIO",
                    userName
                )
                putString(
                    "REC_IUSUARIO",
                    userCode
                )
                putString(
                    MemberEventsFragment.KEY_NAME,
                    device?.nombre
                )
                putString(
                    MemberEventsFragment.KEY_PHONE,
                    device?.telefono
                )
                putInt(
                    MemberEventsFragment.KEY_GROUP_ENABLED,
                    device?.groupEnabled?:0
                )
                putString(
                    MemberEventsFragment.KEY_IMAGE_URL,
                    imageUrl
                )
            }
            arguments = args
        }
    }

    //Controles
    private fun createControlsFragment(): Fragment {
        // The argument keys are taken from TrackingSettingsFragment itself, so the reader and the
        // writer use the same names.
        return TrackingSettingsFragment().apply {
            val args = Bundle().apply {
                putString(
                    TrackingSettingsFragment.getUserIdKey(),
                    memberId
                )
                putString(
                    TrackingSettingsFragment.getImeiKey(),
                    imei
                )
                putString(
                    TrackingSettingsFragment.pushTokenKey2,
                    pushToken
                )
            }
            arguments = args
        }
    }

    //Ventana de edicion
    private fun createEditFragment(): Fragment = SettingsDeviceFragment.factory.newInstance(device, imageUrl)

    //Ventana de ubicacion
    private fun createLocationFragment(): Fragment {
        // The device is written under SMARTPANIC_OBJECT together with the object type, IMEI and
        // push token, so the location fragment sees the same member as this screen.
        return LocationFragment().apply {
            val args = Bundle().apply {
                putInt(
                    "TYPE_OBJECT",
                    objectType
                )
                putParcelable(
                    "SMARTPANIC_OBJECT",
                    device
                )
                putString(
                    "IMEI",
                    imei
                )
                putString(
                    "PUSH_TOKEN",
                    pushToken
                )
            }
            arguments = args
            // Lets the location fragment call onMapPressed, onMapReleased and onNoLocations on
            // this fragment.
            setUiLocationListener(this@GroupMemberFragment)
        }

    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        // Scrolls back to the top on every resume; scrollView must already be bound, which holds
        // because onViewCreated runs first.
        scrollView.smoothScrollTo(0, 0)
        // Runs in the fragment's lifecycleScope, so the delayed relayout one second later is
        // cancelled if the fragment is destroyed before then.
        lifecycleScope.launch {
            delay(1000)
            scrollView.requestLayout()
        }

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // When arguments exist, a missing device or URL throws through the double-bang operator.
        // When there are no arguments, device stays null and imageUrl stays empty.
        arguments?.let { bundle ->
            objectType = bundle.getInt(
                "TYPE_OBJECT",
                2
            )
            device = bundle.getParcelable<Device>("DEVICE_OBJECT")!!
            imageUrl = bundle.getString("URL")!!
        }
        // For example, the default objectType of 2 copies the device's values, while 1 leaves
        // every field at its initial value.
        if (objectType != 1) {
            device?.let {
                imei = it.imei ?: ""
                userName = it.nombre ?: ""
                accountId = it.cuentaId ?: ""
                // userCode is assigned only for a non-null code, so it keeps its empty default
                // otherwise.
                if (it.usuiCodigo != null) userCode = it.usuiCodigo?:""
                memberId = it.id ?: ""
                displayName = it.nombre ?: ""
                pushToken = it.pushToken
            }
        }
        // Binding must come after the argument parsing, because the labels and the Picasso load
        // read device and imageUrl.
        bindViews(
            view = view
        )
        //Inicia el location Fragment
        parentFragmentManager.beginTransaction().replace(
            R.id.flContent,
            createLocationFragment(),
            "ubicacionFragment"
        ).commit()
    }

    /**
     * Lets the scroll view take vertical drags again once the map is released.
     */
    override fun onMapReleased() {
        scrollView.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * Keeps the scroll view from taking touch events while the map is pressed, so drags on the map
     * pan it instead of scrolling the page.
     */
    override fun onMapPressed() {
        scrollView.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Assigns every lateinit view; touching any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    @SuppressLint("HandlerLeak")
    fun bindViews(view: View) {
        labelName = view.findViewById(R.id.labelName)
        labelPhone = view.findViewById(R.id.labelPhone)
        ivGroup = view.findViewById(R.id.ivGroup)
        ivAdmin = view.findViewById(R.id.ivAdmin)
        btnClose = view.findViewById(R.id.btnCerrar)
        contentFrame = view.findViewById(R.id.flContent)
        btnEdit = view.findViewById(R.id.btnEditar)
        btnEvents = view.findViewById(R.id.btnEventos)
        btnControls = view.findViewById(R.id.btnControles)
        btnGeofence = view.findViewById(R.id.btnGeocerca)
        llPhone = view.findViewById(R.id.llTelefonoMiembro)
        llContent = view.findViewById(R.id.llContenido)
        llPositionInfo = view.findViewById(R.id.llPositionInfo)
        scrollView = view.findViewById(R.id.svParent)
        //Titulo con nombre y telefono
        labelName.text = device?.nombre?.replace(
            "<>", ""
        )
        // With a null device both labels receive null text; the name shown above has every "<>"
        // removed.
        labelPhone.text = device?.telefono
        //Icono de administrador e imagen del grupo (groupEnabled es 1 si el objeto tiene grupo)
        if (device?.groupEnabled != 1) ivAdmin.setImageResource(R.drawable.user_icon)
        // Both the memory cache and the network cache are skipped, so each bind fetches the image
        // again; if loading fails, avatar is shown instead.
        Picasso.get()
            .load(imageUrl)
            .error(avatar)
            .networkPolicy(
                NetworkPolicy.NO_CACHE
            ).memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(ivGroup)
        setupButtons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView: ")
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.group_member_activity,
            container, false
        )
    }

    /**
     * The cast throws if the parent is not a ModuleStatusFragment. The parent's buttons come back only
     * when llContent is visible.
     */
    override fun onDestroy() {
        super.onDestroy()
        //Vuelve a mostrar los botones del fragmento padre
        if (llContent?.visibility == View.VISIBLE) {
            (parentFragment as ModuleStatusFragment)
                .view?.findViewById<View>(R.id.llButtons)
                ?.visibility = View.VISIBLE
        }
    }

    override fun onNoLocations() {
        // Skipped when llPositionInfo was not found in the layout.
        llPositionInfo?.invisible()
    }
    /**
     * These are private extensions declared inside the companion, so they can read the fragment's
     * private fields and helpers.
     */
    companion object {
        private fun GroupMemberFragment.toggleContent() {
            // A null llContent throws here. When the content is hidden, this shows it again and
            // resets the map; otherwise it pops the parent fragment manager's back stack.
            if (!llContent?.isShown!!) {
                llContent!!.visibility = View.VISIBLE
                llPhone.visibility = View.VISIBLE
                ivGroup.visibility = View.VISIBLE
                // Found by the tag given in onViewCreated; the nullable cast lets every call below
                // be skipped when the fragment is absent.
                val locationFragment = parentFragmentManager.findFragmentByTag(
                    "ubicacionFragment"
                ) as LocationFragment?
                locationFragment?.setFilterState(
                    1,
                    -1L, -1L,getString(R.string.last_location_android)
                )
                // This reloads positions and restores the map's height, margin and street view for
                // the compact layout.
                locationFragment?.requestPositions()
                locationFragment?.restoreMapHeight()
                locationFragment?.setMapMargin(
                    false
                )
                locationFragment?.restoreStreetView()
                // The expand icon is shown, the last-date card and filter bar are hidden, and the
                // last-position radio button is checked to match the filter set above.
                locationFragment?.view
                    ?.findViewById<View>(R.id.iconExpand)?.visibility = View.VISIBLE
                locationFragment?.view
                    ?.findViewById<View>(R.id.cvLastDate)?.visibility = View.GONE
                locationFragment?.view
                    ?.findViewById<View>(R.id.fra_mov_lay_bar_filter)?.visibility = View.GONE
                locationFragment?.view
                    ?.findViewById<RadioGroup>(R.id.rgFiltro)?.check(R.id.rbUltimaPos)
            } else parentFragmentManager.popBackStack()
        }

        //Se abre la pestanna de edicion de informacion
        private fun GroupMemberFragment.openEditor() {
            // Each tab opens through ModuleStatusFragment's replaceFragment on the parent's fragment
            // manager.
            ModuleStatusFragment.Companion.replaceFragment(
                parentFragmentManager,
                createEditFragment()
            )
        }

        //Pestanna de eventos
        private fun GroupMemberFragment.openEvents() {
            ModuleStatusFragment.Companion.replaceFragment(
                parentFragmentManager,
                createEventsFragment()
            )
        }

        //Pestanna de controles
        private fun GroupMemberFragment.openControls() {
            ModuleStatusFragment.Companion.replaceFragment(
                parentFragmentManager,
                createControlsFragment()
            )
        }

        /**
         * Opens through the same replaceFragment path as the other tabs, using the fragment built
         * from the device.
         */
        private fun GroupMemberFragment.openGeofence() {
            ModuleStatusFragment.Companion.replaceFragment(
                parentFragmentManager,
                createGeofenceFragment()
            )
        }
    }
}
