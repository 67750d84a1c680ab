/*
 * Shows a device's tracking configuration, fetched from a REST server, and lets the user edit and
 * save it. onCreateView inflates the binding. onViewCreated then reads the arguments, binds the
 * views and restores saved state. After that it either reapplies the cached JSON response or
 * fetches it again through requestGroupConfig. applyGroupConfig parses the nested "Config" string
 * and sets the toggles, spinner, seek bar and panel visibility from it. When this device is the
 * one being configured, it also copies the values into TrackingSettings and starts or stops the
 * tracking service. Accept runs updateBatteryService and then saveGroupConfig, which PUTs the
 * edited JSON, reapplies the server's reply and queues a push message; the raw response string is
 * the state these steps share.
 */
package tracking

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonParseException
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.settings.SeguimientoActivity
import com.renvatro.android.smartpanicsNG.service.impl.BatteryService
import alarms.ConfirmDialog
import app.http.HttpGetRequest
import app.http.HttpPostStringRequest
import app.http.HttpPutStringRequest
import app.http.ResultCallback
import app.ui.binding.TrackingDeviceConfigBinding
import app.util.DeviceUtils
import app.util.FileUtils
import app.network.RequestMode
import org.json.JSONException
import org.json.JSONObject
import storage.AppPaths
import app.util.ViewUtils

/**
 * The UI has three levels: an options menu, a tracking panel and a control panel. Opening a panel
 * takes a snapshot of its toggles, and onCloseClicked puts them back, so closing a panel without
 * Accept discards the edits.
 */
class TrackingSettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView and read by bindViews, so it must be inflated before onViewCreated
     * runs.
     */
    private lateinit var binding: TrackingDeviceConfigBinding

    private lateinit var titleText: TextView
    private lateinit var subTitleText: TextView
    private lateinit var optionsCard: CardView
    private lateinit var acceptCard: CardView
    private lateinit var optionsLayout: LinearLayout
    private lateinit var trackingLayout: LinearLayout
    private lateinit var controlLayout: LinearLayout
    private lateinit var trackingOptionsLayout: LinearLayout
    private lateinit var controlOptionsLayout: LinearLayout
    private lateinit var closeButton: ImageView
    private lateinit var reintentarLayout: RelativeLayout
    private lateinit var reintentarButton: AppCompatButton
    private lateinit var noDisponibleLayout: RelativeLayout
    private lateinit var refreshButton: AppCompatButton

    private lateinit var loadingLayout: RelativeLayout

    private lateinit var speedText: TextView

    /**
     * These public lateinit controls are assigned only in bindViews; reading them before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var trackingToggle: SwitchCompat
    lateinit var batteryControl: SwitchCompat
    lateinit var hbControl: SwitchCompat
    lateinit var frequencyReportLayout: LinearLayout
    private lateinit var frequencySpinner: Spinner
    lateinit var speedSeekBar: AppCompatSeekBar

    /**
     * Comes from the fragment arguments and is appended to the GET and PUT URLs.
     */
    private var userId: String? = null
    /**
     * Compared with deviceId to decide whether the configuration shown belongs to this device.
     */
    private var imei: String? = null
    private var deviceId: String? = null
    /**
     * Raw body of the last GET or PUT. It is saved across recreation, and an empty value means
     * nothing has been loaded yet.
     */
    private var response: String = ""
    private var pushToken: String? = null
    /**
     * Spinner index the frequency listener treats as already chosen; reselecting it does nothing.
     */
    private var selectedFrequency: Int = 0
    private var showAlertOnEnable: Boolean = false

    /**
     * Snapshots taken when a panel opens, written back by onCloseClicked.
     */
    private var savedTrackingToggle: Boolean = false
    private var savedBatteryToggle: Boolean = false
    private var savedHbToggle: Boolean = false

    /**
     * Log tag, used in onCreateView.
     */
    private val tag = SeguimientoActivity::class.java.simpleName

    /**
     * Maps spinner index 0, 1 or 2 to 30, 15 or 5. For example, medium frequency (index 1) yields
     * 15. getFrequencyIndex only returns 0 to 2, so the default of 30 only matters through index
     * 0.
     */
    private fun getTrackingTime(): Int {
        var trackingTime = 30
        val freqIndex = getFrequencyIndex()
        when (freqIndex) {
            0 -> trackingTime = 30
            1 -> trackingTime = 15
            2 -> trackingTime = 5
        }
        return trackingTime
    }

    /**
     * Same index mapping for distance: 3000, 1500 or 500. High frequency (index 2) yields 500.
     */
    private fun getTrackingDistance(): Int {
        var trackingDistance = 3000;
        val freqIndex = getFrequencyIndex()
        when (freqIndex) {
            0 -> trackingDistance = 3000
            1 -> trackingDistance = 1500
            2 -> trackingDistance = 500
        }
        return trackingDistance
    }

    /**
     * Inverse of getTrackingDistance, using ranges. Values up to 500 give 2, 501 to 1500 give 1,
     * and anything larger gives 0. A stored 1000 therefore selects medium and is saved back as
     * 1500; 0 or a negative value selects high.
     */
    private fun frequencyForDistance(distance: Int): Int = when {
        distance <= 500 -> 2
        distance > 500 && distance <= 1500 -> 1
        else -> 0
    }

    /**
     * Checks the ActivityManager's list of running services for a class name equal to
     * serviceClass.name.
     */
    private fun isServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service: ActivityManager.RunningServiceInfo in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * The seek bar moves in steps of 10, so progress 0 to 14 shows as 0 to 140 Km/h. For example,
     * progress 6 becomes 60.
     */
    private fun speedFromProgress(s: Int): Int {
        val vel = s * 10
        Log.i("VELOCIDAD", "REAL " + vel)
        return vel
    }

    /**
     * Adds 5 to a seek bar progress value and logs it. For example, 3 becomes 8.
     */
    private fun adjustTime(t: Int): Int {
        val time = t + 5
        Log.i("TIME", "REAL " + time)
        return time
    }

    /**
     * Integer division rounds down to a step: 87 gives progress 8, which is displayed and later
     * saved as 80. Because SeekBar clamps progress to its max, a speed of 200 gives 20, which ends
     * up as 14, i.e. 140 Km/h.
     */
    private fun progressFromSpeed(s: Int): Int {
        Log.i("VELOCIDAD", "VEL " + s)
        val vel = s / 10
        Log.i("VELOCIDAD", "CALC " + vel)
        return vel
    }

    /**
     * Sends nothing without a push token or when this device is the configured one. Otherwise it
     * posts a queue row whose ppq_msg is a JSON string with an UPDATE_LOGIN data action addressed
     * to pushToken.
     */
    private fun sendLoginUpdatePush() {
        if (pushToken == null || deviceId == imei) {
            return
        }

        val params = JSONObject()
        try {
            params.put("Name", "")
            params.put("ppq_estado", 0)
            params.put(
                "ppq_msg",
                "{\"data\":{\"action\":\"UPDATE_LOGIN\"},\"notification\":{\"content_available\":true},\"to\":\"" + pushToken + "\"}"
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The endpoint is host:port/rest/p_push_queue/ plus a cache-buster parameter. Exceptions
        // thrown while building or starting the request are ignored.
        val app = RenvaTroApplication
        var url = app.appServerData.host
        url = url + ":" + app.appServerData.port
        url = url + "/rest/p_push_queue/"
        url = url + FileUtils.getCacheBusterParam(true)
        val token = app.appConfig.token
        Log.i("PUSH REQUEST", url)
        try {
            HttpPostStringRequest(
                url,
                "application/json",
                params.toString(),
                token,
                PushRequestCallback()
            ).execute()
        } catch (e: Exception) {
        }
    }

    /**
     * Logs the same line whether the request succeeded or not; ok and result are not read.
     */
    class PushRequestCallback() : ResultCallback {
        override fun onResult(ok: Boolean, result: String) {
            Log.i("PUSH REQUEST", "Push notification requested for user")
        }
    }

    /**
     * The order low, medium, high must match the indices 0, 1 and 2 used by getTrackingTime,
     * getTrackingDistance and frequencyForDistance.
     */
    private fun setupFrequencySpinner() {
        val freqs = arrayOf(
            getString(R.string.low_frequency),
            getString(R.string.medium_frequency),
            getString(R.string.high_frequency)
        )

        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, freqs)
        adapter.setDropDownViewResource(R.layout.spinner_item)
        frequencySpinner.adapter = adapter
    }

    /**
     * Reads the keys written by onSaveInstanceState. The speed was saved in Km/h and is converted
     * back to progress here. The spinner selection is set before the listener is attached.
     */
    private fun restoreState(state: Bundle?) {
        state?.let {
            if (state.containsKey("response")) {
                // The key is only present when onSaveInstanceState stored a String, so the
                // non-null assertion holds for bundles written by this class.
                response = state.getString("response")!!
            }
            if (state.containsKey("freqindex")) {
                val freqIndex = state.getInt("freqindex")
                frequencySpinner.setSelection(freqIndex)
                setupFrequencyListener()
            }
            if (state.containsKey("speed")) {
                val speed = state.getInt("speed")
                speedSeekBar.progress = progressFromSpeed(speed)
            }
            if (state.containsKey("enabled")) {
                val enabled = state.getBoolean("enabled")
                // Goes through setTrackingEnabled so the frequency row is shown or hidden to
                // match.
                setTrackingEnabled(enabled)
            }
            if (state.containsKey("battery")) {
                val battery = state.getBoolean("battery")
                batteryControl.isChecked = battery
            }
            if (state.containsKey("heartBeat")) {
                val hb = state.getBoolean("heartBeat")
                hbControl.isChecked = hb
            }
        }
    }

    /**
     * If the battery toggle is off and BatteryService is not running, nothing is sent. If it is
     * off and running, an intent carrying the stop action is delivered. If it is on, a plain start
     * intent is sent.
     */
    private fun updateBatteryService() {
        var batteryService: Intent
        if (!batteryControl.isChecked) {
            if (!isServiceRunning(context, BatteryService::class.java)) {
                return
            }

            batteryService = Intent(context, BatteryService::class.java)
            batteryService.action = "com.renvatro.android.smartpanicsNG.STOP_BATTERY_SERVICE"
        } else {
            batteryService = Intent(context, BatteryService::class.java)
        }
        ContextCompat.startForegroundService(requireActivity(), batteryService)
    }

    /**
     * Ignores the position already recorded. Choosing high (index 2) never updates
     * selectedFrequency; it only opens FrequencyDialog, and only while tracking is checked. Other
     * positions are recorded directly. Saving reads the spinner position, not selectedFrequency.
     */
    private fun setupFrequencyListener() {
        frequencySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // mostramos mensaje en caso de haberse seleccionado algún elemento

                if (pos == selectedFrequency) return
                if (pos == 2) {
                    if (trackingToggle.isChecked) {
                        showFrequencyDialog()
                    }
                } else {
                    setSelectedFrequency(pos)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }

    /**
     * Public setter for the index the frequency listener compares against.
     */
    fun setSelectedFrequency(s: Int) {
        selectedFrequency = s
    }

    /**
     * Shown when the configuration is not open to this device; the options menu and subtitle are
     * hidden.
     */
    private fun showNotAvailableState() {
        ViewUtils.show(noDisponibleLayout)
        ViewUtils.hide(subTitleText)
        ViewUtils.hide(optionsLayout)
    }

    /**
     * Setting isChecked fires onTrackingToggled once its listener is attached, and that handler
     * calls back here. The second call finds the switch already in that state, so CompoundButton
     * fires no further change and the cycle stops. The alert shows at most once per true value of
     * showAlertOnEnable.
     */
    private fun setTrackingEnabled(e: Boolean) {
        trackingToggle.isChecked = e
        if (e) {
            if (showAlertOnEnable) {
                showAlertOnEnable = false
                ConfirmDialog(
                    requireActivity(),
                    null,
                    getString(R.string.activate_on_my_way_tracking_alert),
                    false,
                    null
                ) { result -> onAlertAction(result) }.show()
            }

            ViewUtils.show(frequencyReportLayout)
        } else {
            ViewUtils.hide(frequencyReportLayout)
        }
    }

    private fun onAlertAction(action: Any?) {
    }

    /**
     * Mixes binding fields with findViewById lookups; both need the view just inflated. Each
     * switch is reset to false before its listener is attached, so the reset triggers no handler.
     */
    private fun bindViews(v: View) {
        frequencyReportLayout = binding.layFreqReport
        binding.labelReportingFreq.text = getString(R.string.reporting_frequency) + ":"

        optionsCard = binding.optionsCard
        acceptCard = binding.btnAccept
        closeButton = binding.btnClose
        titleText = binding.titleText
        subTitleText = binding.subtitleText
        optionsLayout = binding.optionsLayout
        trackingLayout = binding.trackingLayout
        controlLayout = binding.controlLayout
        trackingOptionsLayout = binding.optionTrackingLayout
        controlOptionsLayout = binding.optionControlLayout
        frequencySpinner = binding.frequencySpinner
        trackingToggle = binding.trackingToggle

        closeButton.setOnClickListener { v -> onCloseClicked(v) }
        trackingLayout.setOnClickListener { v -> onTrackingClicked(v) }
        controlLayout.setOnClickListener { v -> onControlClicked(v) }

        reintentarLayout = v.findViewById<RelativeLayout>(R.id.layoutReintentarSeguimiento)
        reintentarButton = v.findViewById<AppCompatButton>(R.id.buttonReintentarSeguimiento)
        reintentarButton.setOnClickListener { v -> onRetryClicked(v) }

        noDisponibleLayout = binding.unavailableLayout
        refreshButton = binding.refreshButton
        refreshButton.setOnClickListener { v -> onRefreshClicked(v) }
        acceptCard.setOnClickListener { v -> onAcceptClicked(v) }

        loadingLayout = v.findViewById<RelativeLayout>(R.id.loading)
        ViewUtils.hide(loadingLayout)

        speedText = binding.labelMaxSpeed
        val speed = progressFromSpeed(0)
        // progressFromSpeed(0) is 0, so the label starts at "0Km/h" until a configuration is
        // applied.
        speedText.setText(speed.toString() + "Km/h");

        setTrackingEnabled(false)
        trackingToggle.setOnCheckedChangeListener { button, checked -> onTrackingToggled(button, checked) }

        batteryControl = binding.batteryToggle
        batteryControl.isChecked = false
        batteryControl.setOnCheckedChangeListener { button, checked ->
            onBatteryToggled(
                button,
                checked
            )
        }

        hbControl = binding.hbToggle
        hbControl.isChecked = false
        hbControl.setOnCheckedChangeListener { button, checked ->
            onHeartBeatToggled(
                button,
                checked
            )
        }

        speedSeekBar = v.findViewById<AppCompatSeekBar>(R.id.seekBarSpeedMax)
        // A max of 14 caps the speed at 140 Km/h through speedFromProgress.
        speedSeekBar.max = 14
        speedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStopTrackingTouch(arg0: SeekBar) {
                var seekValue: Int = arg0.getProgress()
                seekValue = adjustTime(seekValue)
            }

            override fun onStartTrackingTouch(arg0: SeekBar) {

            }

            // Runs for programmatic progress changes as well as user drags, so applyGroupConfig
            // and restoreState also refresh the label.
            override fun onProgressChanged(arg0: SeekBar, progressValue: Int, arg2: Boolean) {
                val vel = speedFromProgress(progressValue)
                speedText.setText(vel.toString() + "Km/h");
            }
        })
        // Set after the listener is attached, so the label goes through the same formatting as
        // later changes.
        speedSeekBar.progress = progressFromSpeed(0)
    }

    /**
     * Missing arguments leave userId, imei and pushToken null; the companion getters supply the
     * keys.
     */
    private fun readArguments() {
        val args = arguments
        if (args != null) {
            if (args.containsKey(userIdKey)) {
                userId = args.getString(userIdKey)
            }
            if (args.containsKey(imeiKey)) {
                imei = args.getString(imeiKey)
            }
            if (args.containsKey(pushTokenKey)) {
                pushToken = args.getString(pushTokenKey)
            }
        }
    }

    /**
     * Position 0 gives 0 and 1 gives 1. Anything else, including AdapterView.INVALID_POSITION (-1)
     * when nothing is selected, gives 2.
     */
    private fun getFrequencyIndex(): Int {
        val pos = frequencySpinner.selectedItemPosition
        var freqIndex = 0
        when (pos) {
            0 -> freqIndex = 0
            1 -> freqIndex = 1
            else -> freqIndex = 2
        }
        return freqIndex
    }

    /**
     * Hides every content area and shows the spinner overlay, then GETs
     * host:port/Rest/SmartPanic/userId.
     */
    private fun requestGroupConfig() {
        ViewUtils.hide(reintentarLayout)
        ViewUtils.hide(subTitleText)
        ViewUtils.hide(optionsLayout)
        ViewUtils.hide(noDisponibleLayout)
        ViewUtils.show(loadingLayout)

        val app = RenvaTroApplication
        var url = app.appServerData.host
        url = url + ":" + app.appServerData.port
        url = url + "/Rest/SmartPanic/" + userId
        url = url + FileUtils.getCacheBusterParam(true)
        val token = app.appConfig.token
        Log.i("GROUP", url)
        HttpGetRequest(url, object : ResultCallback {
            // Hides loading before the activity check. On success the body is cached in response
            // so a recreated fragment can reuse it without another request; on failure the retry
            // layout appears.
            override fun onResult(ok: Boolean, result: String) {
                ViewUtils.hide(loadingLayout)
                if (activity == null) return

                if (ok) {
                    response = result
                    applyGroupConfig(result)
                } else {
                    ViewUtils.hide(noDisponibleLayout)
                    ViewUtils.hide(subTitleText)
                    ViewUtils.hide(optionsLayout)
                    ViewUtils.show(reintentarLayout)
                }
            }
        }, RequestMode.HYBRID).execute()
    }

    /**
     * Steps back one level. From the tracking panel it restores the tracking switch snapshot,
     * which also updates the frequency row through the toggle listener. From the control panel it
     * restores the battery and HB snapshots. From the options menu it pops the fragment off the
     * back stack. isShown is true only if the view and all its ancestors are visible.
     */
    private fun onCloseClicked(v: View?) {
        if (trackingOptionsLayout.isShown) {
            titleText.setText(R.string.track_conf_title)
            subTitleText.setText(R.string.track_conf_sub_title_options)
            ViewUtils.hide(trackingOptionsLayout)
            ViewUtils.hide(acceptCard)
            ViewUtils.show(optionsLayout)
            trackingToggle.isChecked = savedTrackingToggle
        } else {
            if (controlOptionsLayout.isShown) {
                titleText.setText(R.string.track_conf_title)
                subTitleText.setText(R.string.track_conf_sub_title_options)
                ViewUtils.hide(controlOptionsLayout)
                ViewUtils.hide(acceptCard)
                ViewUtils.show(optionsLayout)
                batteryControl.isChecked = savedBatteryToggle
                hbControl.isChecked = savedHbToggle
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Opens the tracking panel and records the current switch state so Close can undo edits.
     */
    private fun onTrackingClicked(v: View?) {
        titleText.setText(R.string.tracking_1)
        subTitleText.text = requireActivity().getString(R.string.track_conf_sub_title_info_1)
        ViewUtils.hide(optionsLayout)
        ViewUtils.show(trackingOptionsLayout)
        ViewUtils.show(acceptCard)
        savedTrackingToggle = trackingToggle.isChecked
    }

    /**
     * Opens the control panel and snapshots both control switches.
     */
    private fun onControlClicked(v: View?) {
        titleText.setText(R.string.controls)
        subTitleText.text = ""
        ViewUtils.hide(optionsLayout)
        ViewUtils.show(controlOptionsLayout)
        ViewUtils.show(acceptCard)
        savedBatteryToggle = batteryControl.isChecked
        savedHbToggle = hbControl.isChecked
    }

    private fun onRetryClicked(v: View?) {
        requestGroupConfig()
    }

    private fun onRefreshClicked(v: View?) {
        requestGroupConfig()
    }

    /**
     * The battery service is started or stopped from the current toggle before the save request.
     * It therefore changes even if the PUT later fails.
     */
    private fun onAcceptClicked(v: View?) {
        updateBatteryService()
        saveGroupConfig()
    }

    /**
     * Shows or hides the frequency row and then calls setTrackingEnabled, which applies the same
     * visibility again.
     */
    private fun onTrackingToggled(button: CompoundButton?, checked: Boolean) {
        val targetView = frequencyReportLayout
        if (checked) {
            ViewUtils.show(targetView)
        } else {
            ViewUtils.hide(targetView)
        }

        setTrackingEnabled(checked)
    }

    private fun onBatteryToggled(button: CompoundButton?, checked: Boolean) {

    }

    private fun onHeartBeatToggled(button: CompoundButton?, checked: Boolean) {

    }

    /**
     * Speed is stored in Km/h, not as progress. If the view was never created, the lateinit
     * controls throw; the catch lets super.onSaveInstanceState still run.
     */
    override fun onSaveInstanceState(state: Bundle) {
        try {
            state.putString("response", response)
            state.putInt("freqindex", frequencySpinner.selectedItemPosition)
            state.putBoolean("enabled", trackingToggle.isChecked)
            state.putInt("speed", speedFromProgress(speedSeekBar.progress))
            state.putBoolean("battery", batteryControl.isChecked)
            state.putBoolean("heartBeat", hbControl.isChecked)
        } catch (e: Exception) {

        }

        super.onSaveInstanceState(state)
    }

    /**
     * The order matters. readArguments and getDeviceId supply imei and deviceId, which
     * applyGroupConfig compares. bindViews must run before setupFrequencySpinner, which must run
     * before restoreState, because restoring selects a spinner item that needs the adapter.
     * restoreState refills response before the check below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArguments()
        deviceId = DeviceUtils.getDeviceId(context)
        bindViews(view)
        setupFrequencySpinner()
        setTrackingEnabled(false)
        restoreState(savedInstanceState)
        // With a cached response, applyGroupConfig then resets the controls from that JSON,
        // replacing the restored toggle, spinner and speed values.
        if (response != "") {
            applyGroupConfig(response)
        } else {
            requestGroupConfig()
        }
    }


    /**
     * Expects a top-level object whose "Config" field is a JSON string. A blank string is treated
     * as {}. Example: Config {"trackingEnabled":1,"trackingDistance":1500,"speedmax":60} gives
     * tracking unchecked, medium frequency, progress 6 (60Km/h), and enabled controls.
     */
    fun applyGroupConfig(result: String) {
        if (activity == null) return

        try {
            Log.i("GROUP", result)
            val jsonResponse = JSONObject(result)

            try {
                var configJson = jsonResponse.getString("Config")
                // The predicate strips spaces and every control character, so a whitespace-only
                // Config counts as blank.
                configJson = configJson.trim { it <= ' ' }
                if (configJson.subSequence(0, configJson.length).toString() == "") configJson = "{}"
                val config = JSONObject(configJson)
                // Runs before any control is touched. When groupEnabled is 1 on another device,
                // only the not-available view appears and the rest is skipped.
                if (config.optInt(
                        "groupEnabled",
                        0
                    ) == 1 && deviceId != imei
                ) {
                    showNotAvailableState()
                    return
                }
                // Tracking is checked only for the value 2; 1, 0 or any other value leaves it
                // unchecked.
                setTrackingEnabled(config.optInt(
                    "trackingEnabled",
                    AppPaths.defaultTrackingEnabled) == 2)
                val trackingDistance = config.optInt(
                    "trackingDistance",
                    AppPaths.defaultTrackingDistance
                )

                // selectedFrequency is set before setSelection, so the listener's guard swallows
                // this programmatic selection and FrequencyDialog does not open, even for index 2.
                val freqIndex = frequencyForDistance(trackingDistance)
                setSelectedFrequency(freqIndex)
                frequencySpinner.setSelection(freqIndex)
                setupFrequencyListener()

                speedSeekBar.progress = progressFromSpeed(
                    config.optInt(
                        "speedmax",
                        AppPaths.defaultSpeedMax
                    )
                )
                // These controls default to false when the key is missing, while the own-device
                // branch below uses the AppPaths defaults.
                hbControl.isChecked = config.optBoolean(
                    "HBcontrol",
                    false
                )
                batteryControl.isChecked = config.optBoolean(
                    "battcontrol",
                    false
                )

                // A trackingEnabled of 0 disables every control, greys out Accept and shows the
                // not-available view. Any other value enables them and returns to the options
                // menu.
                if (config.optInt(
                        "trackingEnabled",
                        AppPaths.defaultTrackingEnabled) == 0) {
                    trackingToggle.isEnabled = false
                    frequencySpinner.isEnabled = false
                    acceptCard.isEnabled = false
                    acceptCard.setCardBackgroundColor(requireActivity().getColor(R.color.buttonDisabled))

                    speedSeekBar.isEnabled = false
                    batteryControl.isEnabled = false
                    hbControl.isEnabled = false

                    ViewUtils.show(noDisponibleLayout)
                    ViewUtils.hide(subTitleText)
                    ViewUtils.hide(optionsLayout)
                    ViewUtils.hide(trackingOptionsLayout)
                    ViewUtils.hide(controlOptionsLayout)
                    ViewUtils.hide(acceptCard)
                    titleText.setText(R.string.track_conf_title)
                } else {
                    trackingToggle.isEnabled = true
                    frequencySpinner.isEnabled = true
                    acceptCard.isEnabled = true
                    acceptCard.setCardBackgroundColor(requireActivity().getColor(R.color.lockedColor))

                    speedSeekBar.isEnabled = true
                    batteryControl.isEnabled = true
                    hbControl.isEnabled = true

                    ViewUtils.hide(noDisponibleLayout)
                    ViewUtils.show(subTitleText)
                    ViewUtils.show(optionsLayout)
                    ViewUtils.hide(trackingOptionsLayout)
                    ViewUtils.hide(controlOptionsLayout)
                    ViewUtils.hide(acceptCard)
                    titleText.setText(R.string.track_conf_title)
                }
                subTitleText.setText(R.string.track_conf_sub_title_options)

                // Only for this device's own configuration: the server values are copied into
                // TrackingSettings. The tracking service is then started when the stored value is
                // 2 and stopped otherwise.
                if (deviceId == imei) {
                    TrackingSettings.setTrackingDistance(
                        config.optInt(
                            "trackingDistance",
                            AppPaths.defaultTrackingDistance
                        ))
                    TrackingSettings.setTrackingEnabled(
                        config.optInt(
                            "trackingEnabled",
                            AppPaths.defaultTrackingEnabled
                        ))
                    TrackingSettings.setTrackingTime(
                        config.optInt(
                            "trackingTime",
                            AppPaths.defaultTrackingTime
                        ))
                    TrackingSettings.setSpeedMax(
                        config.optInt(
                            "speedmax",
                            AppPaths.defaultSpeedMax
                        ))
                    TrackingSettings.setBatteryControl(
                        config.optBoolean(
                            "battcontrol",
                            AppPaths.defaultBatteryControl
                        ))
                    TrackingSettings.setHbControl(
                        config.optBoolean(
                            "HBcontrol",
                            AppPaths.defaultHbControl
                        ))
                    if (TrackingSettings.getTrackingEnabled() == 2) {
                        RenvaTroApplication.getContext().startTrackingService(false)
                    } else {
                        RenvaTroApplication.getContext().stopTrackingService()
                    }
                }
            } catch (e: JsonParseException) {
                ViewUtils.hide(noDisponibleLayout)
                ViewUtils.hide(subTitleText)
                ViewUtils.hide(optionsLayout)
                ViewUtils.show(reintentarLayout)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            ViewUtils.hide(noDisponibleLayout)
            ViewUtils.hide(subTitleText)
            ViewUtils.hide(optionsLayout)
            ViewUtils.show(reintentarLayout)
        }
    }

    /**
     * Builds on the cached response, so it needs a completed GET or PUT. Keys already in Config
     * that are not listed here are kept. trackingEnabled is written as 2 or 1, never 0. Example:
     * tracking on, medium frequency and progress 8 give trackingEnabled 2, trackingDistance 1500,
     * trackingTime 15 and speedmax 80.
     */
    fun saveGroupConfig() {
        ViewUtils.show(loadingLayout)
        try {
            val jsonResponse = JSONObject(response)
            var configJson = jsonResponse.getString("Config")
            configJson = configJson.trim { it <= ' ' }
            val config = if (configJson.subSequence(0, configJson.length).toString() == "") {
                JSONObject()
            } else {
                JSONObject(jsonResponse.getString("Config"))
            }
            config.put(
                "trackingEnabled",
                if (trackingToggle.isChecked) 2 else 1)
            config.put("trackingDistance", getTrackingDistance())
            config.put("trackingTime", getTrackingTime())
            config.put("speedmax", speedFromProgress(speedSeekBar.progress))
            config.put("battcontrol", batteryControl.isChecked)
            config.put("HBcontrol", hbControl.isChecked)
            // Config goes back in as a string, matching the form applyGroupConfig parses.
            jsonResponse.put("Config", config.toString())
            val app = RenvaTroApplication
            var url = app.appServerData.host
            url = url + ":" + app.appServerData.port
            url = url + "/Rest/SmartPanic/" + userId
            url = url + FileUtils.getCacheBusterParam(true)
            val token = app.appConfig.token
            // PUTs the whole top-level object to the same URL used by the GET.
            val requestCall = HttpPutStringRequest(
                url,
                "application/json",
                jsonResponse.toString(),
                token,
                object : ResultCallback {
                    override fun onResult(ok: Boolean, result: String) {
                        // The reply can arrive after the fragment is detached; isAdded is checked
                        // before views or getString are touched.
                        if (!isAdded) return
                        ViewUtils.hide(loadingLayout)
                        if (ok) {
                            Toast.makeText(
                                activity,
                                getString(R.string.edit_tracking_ok_android),
                                Toast.LENGTH_LONG
                            ).show()
                            // The server's reply becomes the new cached response and is reapplied,
                            // and the push is sent only after a successful save.
                            response = result
                            applyGroupConfig(result)
                            sendLoginUpdatePush()
                        } else {
                            Toast.makeText(
                                activity,
                                getString(R.string.edit_tracking_error_android),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
            requestCall.execute()
        } catch (e: Exception) {
        }
    }

    /**
     * Attaches the dialog through childFragmentManager, so it belongs to this fragment.
     */
    fun showFrequencyDialog() {
        val dialog = FrequencyDialog.newInstance()
        dialog.show(childFragmentManager, null)
    }

    /**
     * Inflates the binding that bindViews reads; the listeners are wired later in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Log.d(tag, "onCreateView")
        binding = TrackingDeviceConfigBinding.inflate(inflater, container, false)
        val view = binding.rootView

        return view
    }

    companion object Keys {

        private var userIdKey: String = "ID_USUARIO"

        private val imeiKey: String = "IMEI"
        private val dimenKey: String = "DIMEN";
        private val pushTokenKey: String = "PUSH_TOKEN";

        @JvmStatic
        fun getUserIdKey(): String {
            return userIdKey
        }

        @JvmStatic
        fun getImeiKey(): String {
            return TrackingSettingsFragment.imeiKey
        }

        val dimenKey2: String
            get() = dimenKey
        val pushTokenKey2: String
            get() = pushTokenKey
    }
}
