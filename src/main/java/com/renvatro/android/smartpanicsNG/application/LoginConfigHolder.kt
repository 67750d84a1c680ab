/*
 * Holds one login answer (an AlarmSettings with a general config and a per-user smartPanic part
 * that may carry its own config) and answers the app's configuration questions from it. Most
 * getters resolve a value in three steps: the user's smartPanic config first, then the general
 * config, then a resource, string or numeric default. Most setters write only into the general
 * config, so a value the user's config also holds keeps winning on read. A login answer must be
 * stored with setLoginResponse, setLoginData or load before applyLoginResponse copies codes,
 * account, tracking values and buttons into plain fields, which the many forwarding accessors at
 * the end read. The companion keeps one maps key, fetched over HTTP, that every instance shares.
 */
package com.renvatro.android.smartpanicsNG.application

import android.graphics.Color
import com.google.gson.Gson
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.AdditionalFunction
import com.renvatro.android.smartpanicsNG.domain.Option
import com.renvatro.android.smartpanicsNG.domain.model.ContactList
import app.http.HttpGetRequest
import app.http.ResultCallback
import model.AlarmConfig
import model.AlarmSettings
import model.ExtraButton
import model.AlarmFunction
import model.SmartPanicSettings
import app.model.AlarmCodes
import app.model.IconTabsData
import storage.AppPaths
import app.util.AppParams
import app.util.FileUtils

/**
 * Holds the login response and resolves configuration values, preferring the
 * smart panic configuration over the general one where both are present.
 */
class LoginConfigHolder {

    /**
     * Starts as an empty AlarmSettings built in init, so getters that dereference config and
     * smartPanic work before any login; setLoginResponseRaw is the only place that replaces it.
     */
    private var loginResponse: AlarmSettings

    /**
     * Written only by setSosSettings; while it is null, getSosSettings hands out a new AlarmCodes
     * on each call, so changes made to that object are not kept.
     */
    private var wearSettings: AlarmCodes? = null
    /**
     * Same rule as wearSettings: getContacts returns a new IconTabsData on each call while this is
     * null.
     */
    private var contactSettings: IconTabsData? = null

    /**
     * Null until buildContactList or setOptions runs; getContactList dereferences it with !!, so
     * calling that first throws a NullPointerException.
     */
    private var contacts: ArrayList<ExtraButton>? = null
    /**
     * Replaced by a new list on each filterOptions call, which fills it with the options placed at
     * position 7.
     */
    private var extraOptions: ArrayList<AdditionalFunction?> = ArrayList()

    /**
     * The config and smartPanic parts are set before the answer is assigned, so the getters'
     * loginResponse.config and loginResponse.smartPanic reads find objects even with no login
     * held.
     */
    init {
        val baseSettings = AlarmSettings()
        baseSettings.setConfig(AlarmConfig())
        baseSettings.setSmartPanic(SmartPanicSettings())
        loginResponse = baseSettings
        extraOptions = ArrayList()
    }

    /**
     * Companion state is shared by every LoginConfigHolder in the process, so a key fetched
     * through one instance is seen by all.
     */
    companion object {
        /**
         * An empty string means no key is cached; fetchGoogleMapsKey requests one only in that
         * case, and getMapsApiKey falls back to it.
         */
        private var googleMapsKey: String = ""

        /**
         * Requests the system parameters from the app server and caches the
         * KEYGOOGLEMAPS value, unless a key is already cached.
         */
        fun fetchGoogleMapsKey() {
            // Once a non-empty key is cached no further request is made; if the server answer has
            // no matching row the key stays empty, and the next call asks again.
            if (getGoogleMapsKey().isEmpty()) {
                val appServer = RenvaTroApplication.getAppServerData()
                val appServerPort = appServer.port.toString()
                val cacheBuster = FileUtils.getCacheBusterParam(false)
                val basePath = appServer.address
                // The parts are joined with no separator after the port, so
                // AppParams.systemParamsQuery must carry its own leading path; the cache buster
                // comes from FileUtils.getCacheBusterParam(false).
                val uri = basePath + ":" + appServerPort + AppParams.systemParamsQuery + cacheBuster
                val appContext = RenvaTroApplication.mContext
                val awccUserToken = appContext.userToken
                // The key is stored only inside this callback, so a getGoogleMapsKey call made
                // before onResult runs still sees the empty value.
                HttpGetRequest(uri, awccUserToken, object : ResultCallback {
                    public override fun onResult(success: Boolean, dataFromServer: String) {
                        // On an unsuccessful request nothing is stored and the cached key keeps
                        // its previous value.
                        if (success) {
                            try {
                                // The answer is read as a ContactList; its rows are scanned for
                                // codigo equal to KEYGOOGLEMAPS, and the first match's valor is
                                // stored, with the break ignoring any later duplicates.
                                val contactList = Gson().fromJson(dataFromServer, ContactList::class.java)
                                for (data in contactList.rows) {
                                    if (data.codigo == "KEYGOOGLEMAPS") {
                                        val key = data.valor
                                        setGoogleMapsKey(key)
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                                // A malformed body, or a row list that can't be walked, ends up
                                // here: the trace is printed and the cached key is left as it was.
                                e.printStackTrace()
                            }
                        }
                    }
                }).execute()
            }
        }

        fun getGoogleMapsKey(): String {
            return googleMapsKey
        }

        /**
         * Storing a non-empty key here also stops fetchGoogleMapsKey from making its request.
         */
        fun setGoogleMapsKey(key: String) {
            googleMapsKey = key
        }
    }

    // User Data Accessors

    fun getUserIdString(): String {
        // userId is turned to text with toString, so a numeric id of 42 comes back as "42".
        return loginResponse.smartPanic.userId.toString()
    }

    fun getUserName(): String? {
        return loginResponse.smartPanic.userName
    }

    fun getAccountLevel(): Int {
        // With no general config the account level is 1.
        return if (loginResponse.config != null) loginResponse.config.accountLevel else 1
    }

    fun setAccountId(accountId: String) {
        // accountId.toInt() throws NumberFormatException for text that is not a whole number, such
        // as "" or "12a".
        loginResponse.smartPanic.setAccountId(accountId.toInt())
    }

    fun getSessionData(): String {
        return loginResponse.smartPanic.sessionData.toString()
    }

    // Offline Mode

    fun isOfflineMode(): Boolean {
        // When the user's config exists, its flag is used whatever its value; the general config
        // is read only when the user's is absent.
        val target = if (loginResponse.smartPanic.config != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        return target.isOfflineMode
    }

    // Configuration Settings

    fun getSosPriority(): Int {
        // The user's config is chosen only when its sosPriority is non-null; an empty but non-null
        // value still selects it, and the text goes through FileUtils.parseIntOrDefault with 0 as
        // the default.
        val target = if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.sosPriority != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        val value = target.sosPriority
        return FileUtils.parseIntOrDefault(value, 0)
    }

    // Panic Button Settings

    fun getPanicoColor(): Int {
        var hexColor: String? = null

        // Three-step colour choice: the user's non-empty value, then the general config's
        // non-empty value, then the alarm_panico resource. Example: user value "" and general
        // "#FF0000" resolve to parseColorSafe("#FF0000").
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomePanicoColor != null &&
            loginResponse.smartPanic.config.btnHomePanicoColor != ""
        ) {
            hexColor = loginResponse.smartPanic.config.btnHomePanicoColor
        } else if (loginResponse.config.btnHomePanicoColor != null &&
            loginResponse.config.btnHomePanicoColor != ""
        ) {
            hexColor = loginResponse.config.btnHomePanicoColor
        }

        return if (hexColor == null) {
            val context = RenvaTroApplication.mContext
            // Reached only when neither config holds a non-empty colour text.
            context.resources.getColor(R.color.alarm_panico)
        } else {
            // A colour text that Color.parseColor rejects turns into the black resource here
            // instead of throwing.
            parseColorSafe(hexColor)
        }
    }

    /**
     * Name cascade like the colour one, returning "" when neither config has a non-empty name.
     */
    fun getPanicoName(): String {
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomePanicoNombre != null &&
            loginResponse.smartPanic.config.btnHomePanicoNombre != ""
        ) {
            return loginResponse.smartPanic.config.btnHomePanicoNombre
        } else if (loginResponse.config.btnHomePanicoNombre != null &&
            loginResponse.config.btnHomePanicoNombre != ""
        ) {
            return loginResponse.config.btnHomePanicoNombre
        }
        return ""
    }

    fun setPanicoColor(value: Int) {
        // Writes the general config only, so a non-empty colour in the user's config still wins in
        // getPanicoColor.
        loginResponse.config.setBtnHomePanicoColor(formatHexColor(value))
    }

    fun setPanicoName(value: String?) {
        // General config only; a non-empty user name still takes precedence in getPanicoName.
        loginResponse.config.setBtnHomePanicoNombre(value)
    }

    // Fire Button Settings

    fun getFireButtonColor(): Int {
        var hexColor: String? = null

        // Same cascade as getPanicoColor, falling back to the alarm_fuego resource.
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeFuegoColor != null &&
            loginResponse.smartPanic.config.btnHomeFuegoColor != ""
        ) {
            hexColor = loginResponse.smartPanic.config.btnHomeFuegoColor
        } else if (loginResponse.config.btnHomeFuegoColor != null &&
            loginResponse.config.btnHomeFuegoColor != ""
        ) {
            hexColor = loginResponse.config.btnHomeFuegoColor
        }

        return if (hexColor == null) {
            val context = RenvaTroApplication.mContext
            context.resources.getColor(R.color.alarm_fuego)
        } else {
            parseColorSafe(hexColor)
        }
    }

    /**
     * The user's name must be non-empty to win, while the general one only needs to be non-null;
     * an empty general name and no name at all both come back as "".
     */
    fun getFireButtonName(): String {
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnfire != null &&
            loginResponse.smartPanic.config.btnfire != ""
        ) {
            return loginResponse.smartPanic.config.btnfire
        } else if (loginResponse.config.btnfire != null) {
            return loginResponse.config.btnfire
        }

        return ""
    }

    fun setFireButtonName(value: String?) {
        // General config only; a non-empty btnfire in the user's config still takes precedence in
        // getFireButtonName.
        loginResponse.config.setBtnfire(value)
    }

    // Session Settings

    fun getServerUrl(): String {
        // A missing server URL is returned as "" rather than null.
        return loginResponse.config.serverUrl ?: ""
    }

    fun getUserToken(): String? {
        return loginResponse.smartPanic.userToken
    }

    fun getSessionId(): String {
        // A missing session id is returned as ""; getSession turns that back into null.
        return loginResponse.smartPanic.sessionId ?: ""
    }

    fun getSessionTimeout(): Long {
        return loginResponse.smartPanic.sessionTimeout
    }

    fun setCueLine(cueLine: String?) {
        loginResponse.smartPanic.setCueClinea(cueLine)
    }

    fun setPort(port: String) {
        // Regex(" ") removes every plain space, and only spaces: "80 80" is stored as "8080",
        // while tabs stay.
        val portValue = Regex(" ").replace(port, "")
        loginResponse.config.setReaderPort(portValue)
    }

    fun setSosSettings(wearSettings: AlarmCodes?) {
        this.wearSettings = wearSettings
    }

    fun getSosSettings(): AlarmCodes {
        // Each call while nothing is set builds a new AlarmCodes, so callers must store changes
        // through setSosSettings.
        return wearSettings ?: AlarmCodes()
    }

    fun getMapsApiKey(): String {
        // Only the general config's key is consulted, not the user's; an empty or missing one
        // falls back to the key cached by fetchGoogleMapsKey, which may itself still be "".
        return if (loginResponse.config != null) {
            if (loginResponse.config.mapsApiKey != null && loginResponse.config.mapsApiKey != "") {
                loginResponse.config.mapsApiKey
            } else {
                googleMapsKey
            }
        } else {
            googleMapsKey
        }
    }

    // Session Login Management

    fun setLoginResponse(reference: AlarmSettings?) {
        // The response is persisted before it is kept in memory, where the getters read it.
        AppPaths.saveLoginResponse(reference)
        // A null answer is still passed to AppPaths.saveLoginResponse, but the answer held in
        // memory stays as it was.
        if (reference != null) setLoginResponseRaw(reference)
    }

    /**
     * Keeps the answer without persisting it and sets loaded, which stops a later load() from
     * replacing it with the stored copy.
     */
    fun setLoginResponseRaw(loginResponse: AlarmSettings) {
        this.loginResponse = loginResponse
        loaded = true
    }

    /** False until a login answer is held (from a login, or read back by load()). */
    private var loaded = false

    /** True once the security modules answer has been read (SecurityModulesLoader); the accounts tab waits for it. */
    var modulesLoaded = false

    /**
     * Reports modulesLoaded; the private loaded flag is read only by load().
     */
    fun isLoaded(): Boolean = modulesLoaded

    /** Reads the stored login answer in when none is held yet (after a restart). */
    fun load() {
        // RenvaTroApplication.loginResponse being null leaves the empty default answer in place,
        // so getters keep returning their fallbacks.
        if (!loaded) RenvaTroApplication.loginResponse?.let { setLoginResponseRaw(it) }
    }

    /** Splash hands every login answer here; only a full one (with the user's settings) is kept. */
    fun setLoginData(response: AlarmSettings?) {
        // A reply that lacks either the smartPanic part or the general config is dropped without
        // being persisted or held.
        if (response?.smartPanic != null && response.config != null) setLoginResponse(response)
    }

    fun setContacts(settings: IconTabsData?) {
        contactSettings = settings
    }

    fun getContacts(): IconTabsData {
        // Same rule as getSosSettings: a new IconTabsData on each call while nothing is set.
        return contactSettings ?: IconTabsData()
    }

    /**
     * Rebuilds contacts from the twelve numbered extra slots of the general config, in slot order,
     * skipping each slot whose name is null or empty. The order text is parsed with default 0 and
     * only stored in the ExtraButton; it does not sort the list. Example: extra1Name "" and
     * extra2Name "Guard" give a one-item list built from slot 2.
     */
    fun buildContactList(): ArrayList<ExtraButton> {
        contacts = ArrayList()

        // Only the general config is read; the user's config has no say in the extra buttons.
        val alarmSettings = loginResponse.config

        var name: String?
        var image: String? = null
        var departmentColor: String? = null
        var departmentOrder = 0

        name = alarmSettings.extra1Name
        image = alarmSettings.extra1Image
        departmentColor = alarmSettings.extra1Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra1Order, 0)
        // The same add-if-named step repeats for slots 2 to 12; a slot with a name but no image or
        // colour is still added, carrying nulls.
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra2Name
        image = alarmSettings.extra2Image
        departmentColor = alarmSettings.extra2Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra2Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra3Name
        image = alarmSettings.extra3Image
        departmentColor = alarmSettings.extra3Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra3Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra4Name
        image = alarmSettings.extra4Image
        departmentColor = alarmSettings.extra4Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra4Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra5Name
        image = alarmSettings.extra5Image
        departmentColor = alarmSettings.extra5Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra5Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra6Name
        image = alarmSettings.extra6Image
        departmentColor = alarmSettings.extra6Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra6Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra7Name
        image = alarmSettings.extra7Image
        departmentColor = alarmSettings.extra7Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra7Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra8Name
        image = alarmSettings.extra8Image
        departmentColor = alarmSettings.extra8Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra8Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra9Name
        image = alarmSettings.extra9Image
        departmentColor = alarmSettings.extra9Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra9Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra10Name
        image = alarmSettings.extra10Image
        departmentColor = alarmSettings.extra10Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra10Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra11Name
        image = alarmSettings.extra11Image
        departmentColor = alarmSettings.extra11Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra11Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        name = alarmSettings.extra12Name
        image = alarmSettings.extra12Image
        departmentColor = alarmSettings.extra12Color
        departmentOrder = FileUtils.parseIntOrDefault(alarmSettings.extra12Order, 0)
        if (name != null && name != "") contacts!!.add(
            ExtraButton(
                name,
                image,
                departmentColor,
                departmentOrder
            )
        )

        // The list returned is the same object held in contacts, so changes a caller makes also
        // show through getContactList and the alerts field.
        return contacts!!
    }

    fun getContactList(): ArrayList<ExtraButton> {
        // Throws a NullPointerException before buildContactList has run, or after
        // setOptions(null).
        return contacts!!
    }

    fun setOptions(options: ArrayList<ExtraButton>?) {
        // Keeps the caller's list itself, so later changes the caller makes to it show in
        // getContactList.
        contacts = options
    }

    fun getExtraOptions(): ArrayList<AdditionalFunction?> {
        // Returns the current list; a reference taken before a later filterOptions call keeps
        // pointing at the old list, which that call no longer fills.
        return extraOptions
    }

    /**
     * Keeps visible options placed at positions up to 6, keyed by position; options at
     * position 7 are collected as extras, and the first extra fills a free slot.
     */
    fun <T> filterOptions(options: ArrayList<T>): ArrayList<T> {
        // Keyed by resolved position, so two options resolving to the same position keep only the
        // later one, and the result follows HashMap iteration rather than input order.
        val toReturn = HashMap<Int, T>()
        // Reset on every call, so getExtraOptions reflects only the last filtered list.
        extraOptions = ArrayList<AdditionalFunction?>()

        // index counts every entry, non-Option ones included, so it is the entry's position in the
        // input list and is passed as the fallback position.
        var index = 0
        for (entry in options) {
            // Entries that are not Option are dropped from the result altogether.
            if (entry is Option) {
                val option: Option = entry
                val order = resolveOptionOrder(option.getId(), index)
                // Any visible option resolving to 6 or below is kept, 0 and negative positions
                // included; hidden options and those past 7 are dropped.
                if (option.isVisible() && order <= 6) {
                    toReturn.put(order, entry)
                } else if (option.isVisible() && order == 7) {
                    // An option at position 7 must also be an AdditionalFunction, or this cast
                    // throws ClassCastException.
                    extraOptions.add(entry as AdditionalFunction?)
                }
            }
            index++
        }

        var toReturnList: ArrayList<T> = ArrayList(toReturn.values)

        // Fills one free slot at most. Example: five options kept and two extras give six results,
        // and clear() then empties the extras, dropping the second one as well.
        if (toReturnList.size < 6 && extraOptions.size > 0) {
            // Unchecked cast back to T; the caller's element type must accept the extra object.
            toReturnList.add(extraOptions.get(0) as T)
            extraOptions.clear()
        }

        return toReturnList
    }

    /**
     * Resolves the menu position of an option: the sort value of the matching server
     * function when the login data has a function list, otherwise the configured
     * 1-based position. Falls back to the current index when nothing is set.
     */
    fun resolveOptionOrder(optionId: Int, currentIndex: Int): Int {
        // Two paths. When the login data has a function list, the mapped function's sort value is
        // used as it stands. Otherwise the held answer's general config gives a 1-based position
        // that is turned 0-based. Ids other than 0, 1, 2, 4, 6, 8 and 13 return currentIndex on
        // either path.
        if (RenvaTroApplication.getLoginDataOrDefault() != null) {
            val functions: List<AlarmFunction>? = RenvaTroApplication.getLoginDataOrDefault()?.config?.functions
            if (functions != null) {
                val functionName = when (optionId) {
                    0 -> "FuncMisAlarmas"
                    1 -> "FuncMisCuentas"
                    2 -> "FuncMisCamaras"
                    4 -> "FuncMiGrupo"
                    6 -> "FuncMisMoviles"
                    8 -> "FuncMisAlertas"
                    13 -> "FuncMiEntorno"
                    else -> return currentIndex
                }
                // A function missing from the list (-1) falls back to currentIndex;
                // getFunctionSort runs twice, scanning the list and parsing the sort text each
                // time.
                if (getFunctionSort(functionName) == -1) {
                    return currentIndex
                }
                // The sort value is not lowered by one, unlike the config path: a sort of "7"
                // gives 7, which filterOptions treats as an extra.
                return getFunctionSort(functionName)
            }
        }

        // Reads the answer held here, not getLoginDataOrDefault, so the two paths can draw on
        // different login answers.
        val config = loginResponse.config
        val position = when (optionId) {
            0 -> config.funcMisAlarmas
            1 -> config.funcMisCuentas
            2 -> config.funcMisCamaras
            4 -> config.funcMiGrupo
            6 -> config.funcMisMoviles
            8 -> config.funcMisAlertas
            13 -> config.funcMiEntorno
            else -> return currentIndex
        }
        // Example: funcMisCamaras 3 gives 2; a position of 0 or below gives currentIndex.
        return if (position > 0) position - 1 else currentIndex
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names; anything else, such as
     * "FF0000" without the #, lands in the catch.
     */
    private fun parseColorSafe(colorHex: String): Int {
        try {
            return Color.parseColor(colorHex)
        } catch (e: IllegalArgumentException) {
            return RenvaTroApplication.mContext.resources.getColor(R.color.black)
        }
    }

    /**
     * Masking to the low 24 bits drops alpha, so the output is always six hex digits: Color.RED
     * (0xFFFF0000) becomes "#FF0000", and 30 becomes "#00001E".
     */
    private fun formatHexColor(value: Int): String {
        val cleaned = value and 0xFFFFFF
        return String.format("#%06X", cleaned)
    }

    private fun getFunctionSort(name: String): Int {
        // The entry is found by equality with a AlarmFunction built from the name alone, and its
        // sort value is stored as text and parsed to an Int.
        val functions: List<AlarmFunction> = RenvaTroApplication.getLoginDataOrDefault()!!.config.functions
        // Both lookups dereference getLoginDataOrDefault with !!, so this may only run when it
        // returns non-null, which resolveOptionOrder checks before calling.
        val index = RenvaTroApplication.getLoginDataOrDefault()!!.config.functions.indexOf(AlarmFunction(name))
        if (index == -1) return -1
        val sort: String = functions[index].sort
        // Sort text that is not a whole number, such as "", makes toInt throw
        // NumberFormatException, and nothing here catches it.
        return sort.toInt()
    }

    fun getMaxRetries(): Int {
        // The user's config wins when its maxRetries is non-null; the text is parsed with default
        // 1.
        val source = if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.maxRetries != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        return FileUtils.parseIntOrDefault(source.maxRetries, 1)
    }

    fun getSosRetryCount(): Int {
        // For these integer fields, 0 stands for unset: the user's value is used only when
        // non-zero, so a user value of 0 can't override a non-zero general one.
        return if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.sosRetryCount != 0
        ) loginResponse.smartPanic.config.sosRetryCount else loginResponse.config.sosRetryCount
    }

    fun getAlarmInterval(): Int {
        // Same rule as getSosRetryCount: a user value of 0 falls through to the general config's
        // alarmInterval.
        return if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.alarmInterval != 0
        ) loginResponse.smartPanic.config.alarmInterval else loginResponse.config.alarmInterval
    }

    fun getSmartPanicLevel(): Int {
        // Read only from the user's config, 0 without one; the general config's smartPanicLevel,
        // which setCarTimeout writes, is not consulted.
        return if (loginResponse.smartPanic.config != null) loginResponse.smartPanic.config.smartPanicLevel else 0
    }

    fun getAlarmDelay(): Int {
        // Same pattern as the order getters below: the user's config wins when its field is
        // non-null, otherwise the general one, and the text is parsed with the given default.
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.alarmDelay != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.alarmDelay, 0)
    }

    /**
     * Defaults differ between these getters: 1 for en camino, chat, camera, request service and
     * fuego, 0 for the others.
     */
    fun getEnCaminoOrder(): Int {
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.enCaminoOrder != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.enCaminoOrder, 1)
    }

    fun getEstoyAquiOrder(): Int {
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.estoyAquiOrder != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.estoyAquiOrder, 0)
    }

    fun getAssistanceOrder(): Int {
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.assistanceOrder != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.assistanceOrder, 0)
    }

    fun getCallOrder(): Int {
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.callOrder != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.callOrder, 0)
    }

    fun getMessageOrder(): Int {
        val source =
            if (loginResponse.smartPanic.config != null && loginResponse.smartPanic.config.messageOrder != null) loginResponse.smartPanic
                .config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.messageOrder, 0)
    }

    /**
     * Chat defaults to 1 when parsing falls back, like en camino and camera.
     */
    fun getChatPosition(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.chatPosition != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.chatPosition, 1)
    }

    fun getPhotoOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.photoOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.photoOrder, 0)
    }

    fun getMapOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.mapOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.mapOrder, 0)
    }

    fun getPhoneNumberOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.phoneNumberOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.phoneNumberOrder, 0)
    }

    fun getIntercomOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.intercomOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.intercomOrder, 0)
    }

    fun getGridOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.gridOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.gridOrder, 0)
    }

    fun getAlarmOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.alarmOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.alarmOrder, 0)
    }

    fun getPhoneOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.phoneOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.phoneOrder, 0)
    }

    /**
     * Camera defaults to 1; setDelayMillis writes this same general field.
     */
    fun getCameraOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.cameraOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.cameraOrder, 1)
    }

    fun getDisplayOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.displayOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.displayOrder, 0)
    }

    /**
     * Defaults to 1; setRetrySeconds writes this general field.
     */
    fun getRequestServiceOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.requestServiceOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.requestServiceOrder, 1)
    }

    /**
     * Defaults to 0; setMinTime writes this general field.
     */
    fun getServiceOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.serviceOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.serviceOrder, 0)
    }

    fun getRequestServiceName(): String {
        // The user's non-empty name wins; a non-null general name is returned unless empty, and
        // every other case gives the request_service_label_text string.
        if (loginResponse.smartPanic != null &&
            loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnRequestServiceNombre != null &&
            loginResponse.smartPanic.config.btnRequestServiceNombre.length != 0
        ) {
            return loginResponse.smartPanic.config.btnRequestServiceNombre
        } else if (loginResponse.config != null &&
            loginResponse.config.btnRequestServiceNombre != null
        ) {
            return if (loginResponse.config.btnRequestServiceNombre.length != 0) loginResponse.config
                .btnRequestServiceNombre else RenvaTroApplication.mContext
                .getString(R.string.request_service_label_text)
        } else {
            return RenvaTroApplication.mContext
                .getString(R.string.request_service_label_text)
        }
    }

    fun setRequestServiceName(value: String?) {
        // General config only; a non-empty user name still wins in getRequestServiceName.
        loginResponse.config.setBtnRequestServiceNombre(value)
    }

    /**
     * Defaults to 0; setMaxSmsTime writes this general field.
     */
    fun getCueCount(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.cueCount != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.cueCount, 0)
    }

    fun getEnCaminoName(): String {
        // The user's name must be non-empty to win; the general one is returned even when empty,
        // and null becomes "".
        return if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeEnCaminoNombre != null &&
            loginResponse.smartPanic.config.btnHomeEnCaminoNombre != ""
        ) loginResponse.smartPanic.config.btnHomeEnCaminoNombre else (if (loginResponse.config.btnHomeEnCaminoNombre == null) "" else loginResponse.config.btnHomeEnCaminoNombre)
    }

    fun setEnCaminoName(value: String?) {
        loginResponse.config.setBtnHomeEnCaminoNombre(value)
    }

    /**
     * Defaults to 1 like the other fire and en camino settings.
     */
    fun getFuegoOrder(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.fuegoOrder != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(source.fuegoOrder, 1)
    }

    /** True when the fire, chat, camera, en camino and retry settings all resolve to 0. */
    fun areAllButtonsDisabled(): Boolean {
        // Each operand goes through its own getter's cascade, so a non-zero value in either
        // config, or a default of 1 from parsing, makes the result false.
        return getEnCaminoOrder() == 0 && getFuegoOrder() == 0 && getChatPosition() == 0 &&
                getCameraOrder() == 0 && getMaxRetries() == 0
    }

    fun getPanicoMaxRetries(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.panicoMaxRetries != null
        ) loginResponse.smartPanic.config else loginResponse.config
        // Defaults to 1; setPanicoMaxRetries writes the general field.
        return FileUtils.parseIntOrDefault(source.panicoMaxRetries, 1)
    }

    fun getLoginTimeout(): Int {
        val source = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.loginTimeout != null
        ) loginResponse.smartPanic.config else loginResponse.config
        // Defaults to 1; setSosIntervalSeconds writes this general field.
        return FileUtils.parseIntOrDefault(source.loginTimeout, 1)
    }

    fun getEstoyAquiName(): String {
        // Same rule as getEnCaminoName: an empty general name is returned as is, and null becomes
        // "".
        return if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeEstoyAquiNombre != null &&
            loginResponse.smartPanic.config.btnHomeEstoyAquiNombre != ""
        ) loginResponse.smartPanic.config.btnHomeEstoyAquiNombre else (if (loginResponse.config.btnHomeEstoyAquiNombre == null) "" else loginResponse.config.btnHomeEstoyAquiNombre)
    }

    fun setEstoyAquiName(value: String?) {
        loginResponse.config.setBtnHomeEstoyAquiNombre(value)
    }

    /**
     * Same cascade as getPanicoColor, falling back to the alarm_asistencia resource.
     */
    fun getAsistenciaColor(): Int {
        var hexColor: String? = null
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeAsistenciaColor != null &&
            loginResponse.smartPanic.config.btnHomeAsistenciaColor != ""
        ) {
            hexColor = loginResponse.smartPanic.config.btnHomeAsistenciaColor
        } else if (loginResponse.config.btnHomeAsistenciaColor != null &&
            loginResponse.config.btnHomeAsistenciaColor != ""
        ) {
            hexColor = loginResponse.config.btnHomeAsistenciaColor
        }

        return if (hexColor == null) {
            RenvaTroApplication.mContext.resources
                .getColor(R.color.alarm_asistencia)
        } else {
            parseColorSafe(hexColor)
        }
    }

    fun setAsistenciaColor(value: Int) {
        // General config only, stored as #RRGGBB with alpha dropped by formatHexColor.
        loginResponse.config.setBtnHomeAsistenciaColor(formatHexColor(value))
    }

    /**
     * Same cascade, falling back to the alarm_en_camino resource; setTimeoutMinutes writes the
     * general field read here.
     */
    fun getEnCaminoColor(): Int {
        var hexColor: String? = null
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeEnCaminoColor != null &&
            loginResponse.smartPanic.config.btnHomeEnCaminoColor != ""
        ) {
            hexColor = loginResponse.smartPanic.config.btnHomeEnCaminoColor
        } else if (loginResponse.config.btnHomeEnCaminoColor != null &&
            loginResponse.config.btnHomeEnCaminoColor != ""
        ) {
            hexColor = loginResponse.config.btnHomeEnCaminoColor
        }

        return if (hexColor == null) {
            RenvaTroApplication.mContext.resources
                .getColor(R.color.alarm_en_camino)
        } else {
            parseColorSafe(hexColor)
        }
    }

    /**
     * Same cascade, falling back to the alarm_estoy_aqui resource.
     */
    fun getEstoyAquiColor(): Int {
        var hexColor: String? = null
        if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnHomeEstoyAquiColor != null &&
            loginResponse.smartPanic.config.btnHomeEstoyAquiColor != ""
        ) {
            hexColor = loginResponse.smartPanic.config.btnHomeEstoyAquiColor
        } else if (loginResponse.config.btnHomeEstoyAquiColor != null &&
            loginResponse.config.btnHomeEstoyAquiColor != ""
        ) {
            hexColor = loginResponse.config.btnHomeEstoyAquiColor
        }

        return if (hexColor == null) {
            RenvaTroApplication.mContext.resources
                .getColor(R.color.alarm_estoy_aqui)
        } else {
            parseColorSafe(hexColor)
        }
    }

    fun setEstoyAquiColor(value: Int) {
        // General config only; a non-empty user colour still wins in getEstoyAquiColor.
        loginResponse.config.setBtnHomeEstoyAquiColor(formatHexColor(value))
    }

    fun getAssistName(): String {
        // The user's name must be non-empty; an empty general name is returned as is, and null
        // becomes "".
        return if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnassist != null &&
            loginResponse.smartPanic.config.btnassist != ""
        ) loginResponse.smartPanic.config.btnassist else (if (loginResponse.config.btnassist == null) "" else loginResponse.config.btnassist)
    }

    fun setAssistName(value: String?) {
        loginResponse.config.setBtnassist(value)
    }

    fun getChatName(): String {
        // Same three steps as getRequestServiceName, with the chat string as the final fallback.
        if (loginResponse.smartPanic != null &&
            loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnChatNombre != null &&
            loginResponse.smartPanic.config.btnChatNombre.length != 0
        ) {
            return loginResponse.smartPanic.config.btnChatNombre
        } else if (loginResponse.config != null &&
            loginResponse.config.btnChatNombre != null
        ) {
            return if (loginResponse.config.btnChatNombre.length != 0) loginResponse.config
                .btnChatNombre else RenvaTroApplication.mContext.getString(R.string.chat)
        } else {
            return RenvaTroApplication.mContext.getString(R.string.chat)
        }
    }

    fun setChatName(value: String?) {
        loginResponse.config.setBtnChatNombre(value)
    }

    /**
     * Same three steps, with the utilities string as the final fallback.
     */
    fun getExtrasName(): String {
        if (loginResponse.smartPanic != null &&
            loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.btnExtrasNombre != null &&
            loginResponse.smartPanic.config.btnExtrasNombre.length != 0
        ) {
            return loginResponse.smartPanic.config.btnExtrasNombre
        } else if (loginResponse.config != null &&
            loginResponse.config.btnExtrasNombre != null
        ) {
            return if (loginResponse.config.btnExtrasNombre.length != 0) loginResponse.config
                .btnExtrasNombre else RenvaTroApplication.mContext.getString(R.string.utilities)
        } else {
            return RenvaTroApplication.mContext.getString(R.string.utilities)
        }
    }

    val cueClinea: String
        get() = loginResponse.smartPanic.cueClinea

    /**
     * True exactly when getExtrasName returns a configured name rather than the utilities string.
     */
    fun hasExtrasName(): Boolean {
        return ((loginResponse.smartPanic != null &&
                loginResponse.smartPanic.config != null &&
                loginResponse.smartPanic.config.btnExtrasNombre != null &&
                loginResponse.smartPanic.config.btnExtrasNombre.length != 0) ||
                (loginResponse.config != null && loginResponse.config.btnExtrasNombre != null &&
                        loginResponse.config.btnExtrasNombre.length != 0))
    }

    fun isAutoSend(): Boolean {
        // The user's config decides whenever it exists, even if only the general config was
        // changed.
        return if (loginResponse.smartPanic.config != null) loginResponse.smartPanic.config
            .isAutoSend else loginResponse.config.isAutoSend
    }

    fun setMaxTimeout(value: Int) {
        // Stored as text in the general config's sosPriority, which getSosPriority reads back when
        // the user's config has none.
        loginResponse.config.setSosPriority(value.toString())
    }

    fun setMinTime(value: Int) {
        // Stored as text in the general serviceOrder, read by getServiceOrder.
        loginResponse.config.setServiceOrder(value.toString())
    }

    fun setRetryCount(value: Int) {
        // Writes the same general maxRetries field as setMaxRetries.
        loginResponse.config.setMaxRetries(value.toString())
    }

    fun getReportLevel(): Int {
        val config = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.reportLevel != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(config.reportLevel, 1)
    }

    fun getAudioTime(): Int {
        val config = if (loginResponse.smartPanic.config != null &&
            loginResponse.smartPanic.config.audioTime != null
        ) loginResponse.smartPanic.config else loginResponse.config
        return FileUtils.parseIntOrDefault(config.audioTime, 0)
    }

    fun setCarTimeout(value: Int) {
        // Goes to the general smartPanicLevel, which getSmartPanicLevel does not read.
        loginResponse.config.setSmartPanicLevel(value)
    }

    fun setCarCount(value: Int) {
        // Goes to the general alarmInterval, read by getAlarmInterval only when the user's value
        // is 0.
        loginResponse.config.setAlarmInterval(value)
    }

    fun setDelayMillis(value: Int) {
        // Stored as text in the general cameraOrder.
        loginResponse.config.setCameraOrder(value.toString())
    }

    fun setSosCustomUrl(value: String?) {
        loginResponse.smartPanic.setSosCustomUrl(value)
    }

    fun setTimeoutSeconds(value: Int) {
        // Stored as text in the general enCaminoOrder.
        loginResponse.config.setEnCaminoOrder(value.toString())
    }

    fun setPanicLimit(value: Int) {
        // Goes to the general sosRetryCount, read by getSosRetryCount only when the user's value
        // is 0.
        loginResponse.config.setSosRetryCount(value)
    }

    fun setTimeoutMinutes(value: Int) {
        // Formatted as a colour: 30 is stored as "#00001E" in the general btnHomeEnCaminoColor.
        loginResponse.config.setBtnHomeEnCaminoColor(formatHexColor(value))
    }

    fun setEmergencyTimeout(value: Int) {
        // Stored as text in the general reportLevel, which getReportLevel and getLogSettings read.
        loginResponse.config.setReportLevel(value.toString())
    }

    fun setPanicoMaxRetries(value: Int) {
        loginResponse.config.setPanicoMaxRetries(value.toString())
    }

    fun getCideAssist(): String {
        // The alarm code getters and setters from here on use the general config only.
        return loginResponse.config.cideassist
    }

    fun setCideassist(value: String?) {
        loginResponse.config.setCideassist(value)
    }

    fun getCidrAssist(): String {
        return loginResponse.config.cidrassist
    }

    fun setCidrassist(value: String?) {
        loginResponse.config.setCidrassist(value)
    }

    fun getCidefire(): String {
        return loginResponse.config.cidefire
    }

    fun setCidefire(value: String?) {
        loginResponse.config.setCidefire(value)
    }

    fun getCidrfire(): String {
        return loginResponse.config.cidrfire
    }

    fun setCidrfire(value: String?) {
        loginResponse.config.setCidrfire(value)
    }

    fun getCidesos(): String {
        return loginResponse.config.cidesos
    }

    fun getCidrsos(): String {
        return loginResponse.config.cidrsos
    }

    fun setCidesosdemorado(value: String?) {
        loginResponse.config.setCidesosdemorado(value)
    }

    fun getCidrsosdemorado(): String {
        return loginResponse.config.cidrsosdemorado
    }

    fun setCidrsosdemorado(value: String?) {
        loginResponse.config.setCidrsosdemorado(value)
    }

    fun getCidrsosdemoradoi(): String {
        return loginResponse.config.cidrsosdemoradoi
    }

    fun setCidrsosdemoradoi(value: String?) {
        loginResponse.config.setCidrsosdemoradoi(value)
    }

    fun getCidesosdemoradomin(): String {
        return loginResponse.config.cidesosdemoradomin
    }

    fun setCidesosdemoradomin(value: String?) {
        loginResponse.config.setCidesosdemoradomin(value)
    }

    fun getCidesosdemoradonow(): String {
        return loginResponse.config.cidesosdemoradonow
    }

    fun setCidesosdemoradonow(value: String?) {
        loginResponse.config.setCidesosdemoradonow(value)
    }

    fun setCidesosdemoradoi(value: String?) {
        loginResponse.config.setCidesosdemoradoi(value)
    }

    fun getCidtst(): String {
        return loginResponse.config.cidtst
    }

    fun setCidtst(value: String?) {
        loginResponse.config.setCidtst(value)
    }

    fun getTelcra(): String {
        return loginResponse.config.telcra
    }

    fun setTelcra(value: String?) {
        loginResponse.config.setTelcra(value)
    }

    fun getEmail(): String {
        return loginResponse.config.email
    }

    fun setEmail(value: String?) {
        loginResponse.config.setEmail(value)
    }

    fun getImages(): String {
        return loginResponse.config.images
    }

    fun setImages(value: String?) {
        // Unlike most setters here, this writes the user's config whenever one exists, while
        // getImages reads the general config.
        val target = if (loginResponse.smartPanic != null && loginResponse.smartPanic.config != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        target.setImages(value)
    }

    fun setHomeLogo(value: String?) {
        // Same target rule as setImages: the user's config when present.
        val target = if (loginResponse.smartPanic != null && loginResponse.smartPanic.config != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        target.setHomeLogo(value)
    }

    fun setHomeBackground(value: String?) {
        val target = if (loginResponse.smartPanic != null && loginResponse.smartPanic.config != null) {
            loginResponse.smartPanic.config
        } else {
            loginResponse.config
        }
        target.setHomeBackground(value)
    }

    fun getLicenseVersion(): String {
        // "" when there is no general config or no version text.
        if (loginResponse.config != null && loginResponse.config.licenseVersion != null &&
            loginResponse.config.licenseVersion.length != 0
        ) {
            return loginResponse.config.licenseVersion
        }
        return ""
    }

    fun getReaderAddress(): String? {
        val address = loginResponse.config.readerAddress
        return if (address != null) Regex(" ").replace(address, "") else null
    }

    fun setReaderAddress(value: String?) {
        loginResponse.config.setReaderAddress(value)
    }

    fun getReaderPort(): String {
        // readerPort must be non-null here; applyLoginResponse calls this only when it is.
        return Regex(" ").replace(loginResponse.config.readerPort, "")
    }

    fun getSmsTel(): String {
        return loginResponse.config.smsTel
    }

    fun setSosIntervalSeconds(value: Int) {
        // Stored as text in the general loginTimeout, read by getLoginTimeout.
        loginResponse.config.setLoginTimeout(value.toString())
    }

    fun setMaxSmsTime(value: Int) {
        // Stored as text in the general cueCount.
        loginResponse.config.setCueCount(value.toString())
    }

    fun setRetrySeconds(value: Int) {
        // Stored as text in the general requestServiceOrder.
        loginResponse.config.setRequestServiceOrder(value.toString())
    }

    fun setRetryMillis(value: Int) {
        // Stored as text in the general audioTime, read by getAudioTime.
        loginResponse.config.setAudioTime(value.toString())
    }

    fun setSosStartTime(value: Int) {
        // Formatted with formatHexColor and stored in the general btnHomeFuegoColor.
        loginResponse.config.setBtnHomeFuegoColor(formatHexColor(value))
    }

    fun setChatPosition(value: Int) {
        loginResponse.config.setChatPosition(value.toString())
    }

    fun getDeviceModel(): String {
        // Returns the general cidesosdemorado text.
        return loginResponse.config.cidesosdemorado
    }

    fun setPhoneOrder(value: Int) {
        loginResponse.config.setPhoneOrder(value.toString())
    }

    fun setMessageOrder(value: Int) {
        loginResponse.config.setMessageOrder(value.toString())
    }

    fun setCallOrder(value: Int) {
        loginResponse.config.setCallOrder(value.toString())
    }

    fun setAlarmRetry(value: Int) {
        // Stored as text in the general photoOrder.
        loginResponse.config.setPhotoOrder(value.toString())
    }

    fun setMapOrder(value: Int) {
        loginResponse.config.setMapOrder(value.toString())
    }

    fun setGridOrder(value: Int) {
        loginResponse.config.setGridOrder(value.toString())
    }

    fun getUserLayout(): String {
        // Returns the general cidesosdemoradoi text.
        return loginResponse.config.cidesosdemoradoi
    }

    fun setMaxRetries(value: Int) {
        loginResponse.config.setMaxRetries(value.toString())
    }

    fun setAlarmSound(value: String?) {
        // Stored in the general smsTel, which applyLoginResponse copies to messagePhone.
        loginResponse.config.setSmsTel(value)
    }

    fun setAutoConfig(status: Boolean) {
        loginResponse.config.setAutoConfig(status)
    }

    fun setExtrasEnabled(enabled: Boolean) {
        loginResponse.config.setExtrasEnabled(enabled)
    }

    fun setDeviceToken(value: String?) {
        // Stored in the general cidesos, which applyLoginResponse copies to sosAlarmCode.
        loginResponse.config.setCidesos(value)
    }

    fun setPhoneNumber(phoneNumber: String?) {
        // Stored in the general cidrsos, copied to sosCancelAlarmCode by applyLoginResponse.
        loginResponse.config.setCidrsos(phoneNumber)
    }

    // Values of the current login that the Application stores in its database and preferences
    // and restores at start: reader, alarm codes, account, home buttons, modules and tracking.
    // applyLoginResponse fills the ones the login answer carries.
    var ip: String? = null
    /**
     * The property's setter would get the JVM name setPort(String), the same as the setPort
     * function above, so it is renamed.
     */
    @set:JvmName("setPortValue")
    var port: String? = null
    /**
     * The default accessor names getEmail() and setEmail(String) are taken by the functions above,
     * so both are renamed.
     */
    @get:JvmName("emailValue")
    @set:JvmName("emailValueSet")
    var email: String? = null
    var messagePhone: String? = null
    var callPhone: String? = null
    var sosAlarmCode: String? = null
    var sosCancelAlarmCode: String? = null
    var assistanceAlarmCode: String? = null
    var assistanceCancelAlarmCode: String? = null
    var fireAlarmCode: String? = null
    var fireCancelAlarmCode: String? = null
    var testAlarmCode: String? = null
    var btnFire: String? = null
    var btnAssistance: String? = null
    var sosDelayedTimerStartCode: String? = null
    var sosDelayedTimerCancelCode: String? = null
    var sosDelayedRestorationCode: String? = null
    var sosDelayedCode: String? = null
    var sosDelayedNowCode: String? = null
    var sosDelayedMinCode: String? = null
    /**
     * setAccountId(String) already exists as a function, so this setter gets another JVM name.
     */
    @set:JvmName("setAccountIdValue")
    var accountId: String = ""
    var grupoId: String? = null
    var alerts: ArrayList<ExtraButton>? = null
    var serverName: String? = null
    var serverPhone: String? = null
    /**
     * 0 until applyLoginResponse copies the smartPanic user id.
     */
    var userId: Long = 0L
    var homeMenuUrl: String = ""
    /**
     * Resolved on every read through the fire name cascade, not stored.
     */
    val fireLabel: String
        get() = getFireButtonName()
    val assistanceLabel: String
        get() = getAssistName()
    /**
     * Written only through setAccountName.
     */
    private var accountName: String? = null
    private var envioAudioAuto = 0
    private var envioVideoAuto = 0
    private var autoSendMode = false

    /**
     * These flags start at 1 and are never written by applyLoginResponse; they change only when
     * other code assigns them.
     */
    var sosButtonVisible = 1
    var fireButtonVisible = 1
    var emergencyButtonVisible = 1
    var onMyWayButtonVisible = 1
    var iAmHereButtonVisible = 1
    var chatEnabled = 1
    var notificationsEnabled = 1
    var contactsEnabled = 1
    var geofencesEnabled = 1
    var newsEnabled = 1
    var medicalInfoEnabled = 1
    var profileEnabled = 1
    /**
     * Changed by setAlerts; 0 otherwise.
     */
    var alertsDownloadEnabled = 0
    var alertsVersion = 0
    /**
     * The tracking values keep their current number when the login answer lacks the key, because
     * loginValue uses it as the default.
     */
    var trackingInterval = 0
    var trackingMode = 0
    var trackingDistance = 0
    var trackingMinSpeed = 0
    var trackingBatteryLevel = 0
    var trackingAccuracy = 0
    var audioEnabled = 1
    var videoEnabled = 1
    var photoEnabled = 1
    var recordingDuration = 0
    var callEnabled = 1
    var smsEnabled = 1
    var emailEnabled = 1
    var accountEditable = 0
    var logoutEnabled = 1
    var helpEnabled = 1
    var faqEnabled = 1
    var bluetoothEnabled = 0
    /**
     * Filled from the login answer's bluetoothMode and exposed as buttonType.
     */
    var bluetoothMode = 0
    var bluetoothCode: String? = null
    var widgetEnabled = 1
    var wearEnabled = 0

    /** Takes the reader, codes, account, extra buttons, tracking and button type from the login answer set last. */
    fun applyLoginResponse() {
        // Reads the held answer, so it must run after setLoginResponse, setLoginData or load; the
        // alarm codes and contact details come from the general config only.
        val config = loginResponse.config
        ip = getReaderAddress()
        // With no reader port, port is set to null instead of calling getReaderPort, which would
        // need a non-null value.
        port = config.readerPort?.let { getReaderPort() }
        email = config.email
        messagePhone = config.smsTel
        callPhone = config.telcra
        sosAlarmCode = config.cidesos
        sosCancelAlarmCode = config.cidrsos
        assistanceAlarmCode = config.cideassist
        assistanceCancelAlarmCode = config.cidrassist
        fireAlarmCode = config.cidefire
        fireCancelAlarmCode = config.cidrfire
        testAlarmCode = config.cidtst
        btnFire = config.btnfire
        btnAssistance = config.btnassist
        sosDelayedTimerStartCode = config.cidesosdemoradoi
        sosDelayedTimerCancelCode = config.cidrsosdemoradoi
        sosDelayedRestorationCode = config.cidrsosdemorado
        sosDelayedCode = config.cidesosdemorado
        sosDelayedNowCode = config.cidesosdemoradonow
        sosDelayedMinCode = config.cidesosdemoradomin
        val smartPanic = loginResponse.smartPanic
        // The numeric account id becomes text, the form the account accessors below return.
        accountId = smartPanic.accountId.toString()
        grupoId = smartPanic.grupoId
        serverName = smartPanic.name
        serverPhone = smartPanic.phone
        userId = smartPanic.userId
        // A missing user config passes null, which leaves both auto-send values at 0.
        setEnvioAudioAuto(smartPanic.config?.envioAudioAuto)
        setEnvioVideoAuto(smartPanic.config?.envioVideoAuto)
        // The user's value is taken whenever non-null, otherwise the general one. Example:
        // trackingTime "30" in the user's config sets trackingInterval to 30; with the key in
        // neither config, trackingInterval keeps its current value.
        trackingMode = loginValue(trackingMode) { it.trackingEnabled }
        trackingInterval = loginValue(trackingInterval) { it.trackingTime }
        trackingDistance = loginValue(trackingDistance) { it.trackingDistance }
        trackingMinSpeed = loginValue(trackingMinSpeed) { it.speedmax }
        // true/false as the tracking settings save it, or 1/0
        trackingBatteryLevel = loginValue(trackingBatteryLevel) { it.battcontrol?.replace("true", "1")?.replace("false", "0") }
        bluetoothMode = loginValue(bluetoothMode) { it.bluetoothMode }
        // Rebuilds contacts too, so alerts and getContactList share one list.
        alerts = buildContactList()
    }

    /** A number of the login answer, the user's own config before the general one; [stored] where neither has it. */
    private fun loginValue(stored: Int, key: (AlarmConfig) -> String?): Int =
        FileUtils.parseIntOrDefault(loginResponse.smartPanic.config?.let(key) ?: loginResponse.config?.let(key), stored)

    fun getAccountName(): String? = accountName

    fun setAccountName(name: String?) {
        accountName = name
    }

    fun getEnvioAudioAuto(): Int = envioAudioAuto

    fun setEnvioAudioAuto(value: String?) {
        // Text is parsed with default 0.
        envioAudioAuto = FileUtils.parseIntOrDefault(value, 0)
    }

    fun getEnvioVideoAuto(): Int = envioVideoAuto

    fun setEnvioVideoAuto(value: String?) {
        envioVideoAuto = FileUtils.parseIntOrDefault(value, 0)
    }

    fun setAutoSendMode(mode: String?) {
        // Only the exact text "1" turns the mode on; null or any other text turns it off.
        autoSendMode = mode == "1"
    }

    /** Version of the licence the user must accept. */
    fun getLicense(): String = getLicenseVersion()

    /**
     * Without a function list, a new empty list is returned on each call.
     */
    fun getFunctions(): List<AlarmFunction> = loginResponse.config.functions ?: ArrayList()

    // Names the rest of the app reads the login configuration by (forwards to the members above).
    @get:JvmName("tokenValue")
    val token: String
        get() = getUserToken() ?: ""

    /**
     * The token property's getter is renamed to tokenValue because its default name would clash
     * with this function; both return "" for a missing user token.
     */
    fun getToken(): String = token

    fun getProtocol(): String = RenvaTroApplication.getAppServerData().getHost().substringBefore("://")

    fun getOauthToken(): String? = getUserToken()

    /**
     * Turns the "" that getSessionId uses for a missing id back into null.
     */
    fun getSession(): String? = getSessionId().ifEmpty { null }

    val groupId: String?
        get() = grupoId

    /**
     * account, accountCode and getAccountNumber all return the accountId text, "" before
     * applyLoginResponse.
     */
    val account: String
        get() = accountId

    val accountCode: String
        get() = accountId

    fun accountCode(): String = accountCode

    fun getAccountNumber(): String = accountId

    /** Speed alerts go out under the account, as TrackingService's: its id (null before login) and number. */
    fun getSpeedAlertNumber(): String? = accountId.ifEmpty { null }

    /**
     * The account id parsed as a number, 0 while it is still "".
     */
    fun getSpeedAlertCount(): Int = FileUtils.parseIntOrDefault(accountId, 0)

    val displayName: String?
        get() = getUserName()

    val trustedMode: Boolean
        get() = isAutoSend()

    /**
     * Both codes are "" until applyLoginResponse copies them from the general config.
     */
    fun primaryCode(): String = sosAlarmCode ?: ""

    fun secondaryCode(): String = sosCancelAlarmCode ?: ""

    /** Reloads the values taken from the login answer. */
    fun refresh() = applyLoginResponse()

    /** The number SMS alarms go to when the server can't be reached. */
    fun getSmsRecipient(): String? = messagePhone

    /** The number the alarm screen's call button dials: the monitoring centre's. */
    fun phoneNumber(): String? = callPhone

    fun sosName(): String = getPanicoName()

    fun fireName(): String = getFireButtonName()

    fun assistanceName(): String = getAssistName()

    fun onMyWayName(): String = getEnCaminoName()

    fun sosColor(): Int = getPanicoColor()

    fun fireColor(): Int = getFireButtonColor()

    fun assistanceColor(): Int = getAsistenciaColor()

    fun onMyWayColor(): Int = getEnCaminoColor()

    fun iAmHereColor(): Int = getEstoyAquiColor()

    fun voiceRestriction(): Int = getEnvioAudioAuto()

    fun mediaRestriction(): Int = getEnvioVideoAuto()

    fun uploadHost(): String = getServerUrl()

    fun getSosNumber(): String? = sosAlarmCode

    /**
     * Returns this holder itself.
     */
    fun markerSettings(): LoginConfigHolder = this

    fun markerLabel(): String? = getAccountName()

    /** How ads are shown: "BANNER" or "" (the login gives none). */
    val adsDisplayMode: String
        get() = ""

    /**
     * The account level, 1 when the general config is missing.
     */
    val mode: Int
        get() = getAccountLevel()

    /**
     * The smartPanic phone copied by applyLoginResponse; null before it runs.
     */
    val phoneNumber: String?
        get() = serverPhone

    /** The account number the GPS-off event is sent for ("0" = no account); numeric, as its reader parses it. */
    val alarmCode: String
        get() = accountId.ifEmpty { "0" }

    val sosCode: String?
        get() = sosAlarmCode

    val sosCancelCode: String?
        get() = sosCancelAlarmCode

    val fireAlarm: String?
        get() = fireAlarmCode

    /** Type of the paired Bluetooth button: 0 none, 1 Flic, 2 V.ALRT, 3 Garnet, 4 KBeacon. */
    val buttonType: Int
        get() = bluetoothMode

    /**
     * Built on each read from the device's build fields, for example "Maker Model Android 14".
     */
    val deviceInfo: String
        get() = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL} Android ${android.os.Build.VERSION.RELEASE}"

    fun getIpReaderEmail(): String? = email

    /** "1" keeps the event log, "0" turns it off (report level 0). */
    fun getLogSettings(): String = if (getReportLevel() > 0) "1" else "0"

    /**
     * ip and port are null until applyLoginResponse runs.
     */
    fun getServerAddress(): String? = ip

    fun getServerPort(): String? = port

    fun hasCustomUtilitiesTitle(): Boolean = hasExtrasName()

    val utilitiesTitle: String
        get() = getExtrasName()

    /**
     * The default getter name getLicense() is taken by the function above, so the getter is
     * renamed.
     */
    @get:JvmName("licenseValue")
    val license: String
        get() = getLicenseVersion()

    /** Unread messages of the inbox (kept by the messaging service). */
    val notificationCount: Int
        get() = RenvaTroApplication.mContext.getSharedPreferences("PREF_INBOX", android.content.Context.MODE_PRIVATE).getInt("INBOX_UNREAD", 0)

    /** 1 when the power button sends an SOS. */
    fun resetLastTime(): Int = RenvaTroApplication.mAppGlobalData.sosOnPowerButton

    /**
     * Persists the answer and holds it if non-null, exactly as setLoginResponse does.
     */
    fun saveLoginResponse(response: AlarmSettings?) = setLoginResponse(response)

    /** Stores the login configuration held now (ParkingModeAdapter before its device requests). */
    fun save() = AppPaths.saveLoginResponse(loginResponse)

    /**
     * Exposes trackingMode, which is filled from the trackingEnabled key of the login answer.
     */
    val trackOptHideMode: Int
        get() = trackingMode

    @get:JvmName("userNameValue")
    val userName: String?
        get() = getUserName()

    val userPhone: String?
        get() = serverPhone

    /**
     * The account id text; it is never null, only "" before applyLoginResponse.
     */
    val cuentaId: String?
        get() = accountId

    fun getAppServerToken(): String = token

    fun getAuthToken(): String = token

    fun getUsername(): String? = getUserName()

    fun getUserAgent(): String = deviceInfo

    /** The address the suggestion mails go to. */
    fun getRecipientEmail(): String? = email

    /** Heartbeat config: 1 downloads the alert buttons' files. */
    fun setAlerts(enabled: Int) {
        // The value is kept as given; nothing here limits it to 0 or 1.
        alertsDownloadEnabled = enabled
    }

    /**
     * Same object rule as getSosSettings: a new AlarmCodes on each call while nothing is set.
     */
    fun getWearSettings(): AlarmCodes = getSosSettings()

    /** State of the I-am-here button (0 hidden, 1 on, 2 greyed), beside the other four buttons' getters. */
    fun getPanicRetryCount(): Int = getMaxRetries()

    fun getFireAssistCode(): String? = fireAlarmCode

    fun getOnMyWayColor(): Int = getEnCaminoColor()

    fun getPanicLabel(): String = getPanicoName()

    fun getOnMyWayLabel(): String = getEnCaminoName()

    fun getFireAlarmName(): String = getFireButtonName()

    fun getAssistanceAlarmName(): String = getAssistName()

    fun getFireDescription(): String = getFireButtonName()

    fun getAssistanceDescription(): String = getAssistName()

    /** Automatic audio during an alarm: recorded when auto audio is on and auto video off. */
    fun getRecordAudio(): Int = getEnvioAudioAuto()

    /**
     * Returns the auto video value set by setEnvioVideoAuto, 0 by default.
     */
    fun getAudioMode(): Int = getEnvioVideoAuto()

    /**
     * These on-my-way and timer codes are copied from the general config by applyLoginResponse and
     * stay null until it runs.
     */
    fun getOnMyWayAlarmCode(): String? = sosDelayedCode

    /** The restoration (cancel) code of the on-my-way alarm. */
    fun getOnMyWayAlarmDescription(): String? = sosDelayedRestorationCode

    fun getTimerStartCode(): String? = sosDelayedTimerStartCode

    fun getTimerCancelCode(): String? = sosDelayedTimerCancelCode

    fun getTimerNowCode(): String? = sosDelayedNowCode

    fun getTimerMinCode(): String? = sosDelayedMinCode

    /** The environment ("Mi entorno") and group functions of the login. */
    fun getOperationMode(): Int = loginResponse.config.funcMiEntorno

    /**
     * The raw 1-based position of the group function in the general config, not the 0-based value
     * resolveOptionOrder makes of it.
     */
    fun getSecondaryMode(): Int = loginResponse.config.funcMiGrupo
}
