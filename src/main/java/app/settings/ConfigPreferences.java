/*
 * A process-wide store over the preferences file named "CONFIG", reached through static methods.
 * getInstance(Context) must run once to create the single instance; every other static method goes
 * through requireInstance and fails until then. The store holds the last login answer as Gson
 * JSON, a set of integer settings with defaults, and a few string values. The keys AppSettings
 * writes live in the same file, so clear() wipes them together with everything here.
 */
package app.settings;

import android.content.Context;

import com.google.gson.Gson;

import model.AlarmSettings;
import prefs.BasePreferences;

/**
 * Extends BasePreferences for its typed get and put methods; the private constructor means
 * instances only come from getInstance.
 */
public class ConfigPreferences extends BasePreferences {

    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static ConfigPreferences instance;

    private ConfigPreferences(Context context, String preferencesName) {
        super(context, preferencesName);
    }

    /**
     * Returns the BasePreferences type, so callers use only the typed get and put methods; clear
     * casts back to reach the preferences field.
     */
    public static BasePreferences requireInstance() {
        if (instance == null) {
            // Throws instead of creating the instance, because no Context is available here to
            // build one.
            throw new IllegalArgumentException(
                    "Should use getInstance(Context) at least once before using this method.");
        }
        return instance;
    }

    /**
     * Later calls ignore their context and return the instance the first call created.
     */
    public static BasePreferences getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton does not keep the passed Activity
            // or Service alive.
            instance = new ConfigPreferences(context.getApplicationContext(), "CONFIG");
        }
        return instance;
    }

    /** The last login answer, kept as JSON; null until a login was saved. */
    public static AlarmSettings getLoginResponse() {
        String json = requireInstance().getString("loginResponse", null);
        // Gson builds a new AlarmSettings on each call, so separate callers do not share one
        // object.
        return json == null ? null : new Gson().fromJson(json, AlarmSettings.class);
    }

    public static void setLoginResponse(AlarmSettings loginResponse) {
        // The whole object is serialized with Gson and replaces the previous answer under
        // "loginResponse".
        requireInstance().putString("loginResponse", new Gson().toJson(loginResponse));
    }

    /** Empties the whole CONFIG file: server, login answer and the settings below. */
    public static void clear() {
        ((ConfigPreferences) requireInstance()).preferences.edit().clear().apply();
    }

    // The login settings restored at start (home buttons visible by default, the rest 0 / "").
    public static int getSosButtonVisible() { return requireInstance().getInt("sosButtonVisible", 1); }
    /**
     * Each setting is an int under its own key. A getter's default is what a fresh or cleared file
     * returns: 1 for the five home buttons and 0 for every other int.
     */
    public static void setSosButtonVisible(int value) { requireInstance().putInt("sosButtonVisible", value); }
    public static int getEmergencyButtonVisible() { return requireInstance().getInt("emergencyButtonVisible", 1); }
    public static void setEmergencyButtonVisible(int value) { requireInstance().putInt("emergencyButtonVisible", value); }
    public static int getFireButtonVisible() { return requireInstance().getInt("fireButtonVisible", 1); }
    public static void setFireButtonVisible(int value) { requireInstance().putInt("fireButtonVisible", value); }
    public static int getOnMyWayButtonVisible() { return requireInstance().getInt("onMyWayButtonVisible", 1); }
    public static void setOnMyWayButtonVisible(int value) { requireInstance().putInt("onMyWayButtonVisible", value); }
    public static int getIAmHereButtonVisible() { return requireInstance().getInt("iAmHereButtonVisible", 1); }
    public static void setIAmHereButtonVisible(int value) { requireInstance().putInt("iAmHereButtonVisible", value); }
    /**
     * The feature toggles from chat through alerts download follow the same pattern, each
     * defaulting to 0.
     */
    public static int getChatEnabled() { return requireInstance().getInt("chatEnabled", 0); }
    public static void setChatEnabled(int value) { requireInstance().putInt("chatEnabled", value); }
    public static int getNotificationsEnabled() { return requireInstance().getInt("notificationsEnabled", 0); }
    public static void setNotificationsEnabled(int value) { requireInstance().putInt("notificationsEnabled", value); }
    public static int getContactsEnabled() { return requireInstance().getInt("contactsEnabled", 0); }
    public static void setContactsEnabled(int value) { requireInstance().putInt("contactsEnabled", value); }
    public static int getGeofencesEnabled() { return requireInstance().getInt("geofencesEnabled", 0); }
    public static void setGeofencesEnabled(int value) { requireInstance().putInt("geofencesEnabled", value); }
    public static int getNewsEnabled() { return requireInstance().getInt("newsEnabled", 0); }
    public static void setNewsEnabled(int value) { requireInstance().putInt("newsEnabled", value); }
    public static int getMedicalInfoEnabled() { return requireInstance().getInt("medicalInfoEnabled", 0); }
    public static void setMedicalInfoEnabled(int value) { requireInstance().putInt("medicalInfoEnabled", value); }
    public static int getProfileEnabled() { return requireInstance().getInt("profileEnabled", 0); }
    public static void setProfileEnabled(int value) { requireInstance().putInt("profileEnabled", value); }
    public static int getAlertsDownloadEnabled() { return requireInstance().getInt("alertsDownloadEnabled", 0); }
    public static void setAlertsDownloadEnabled(int value) { requireInstance().putInt("alertsDownloadEnabled", value); }
    public static int getAlertsVersion() { return requireInstance().getInt("alertsVersion", 0); }
    public static void setAlertsVersion(int value) { requireInstance().putInt("alertsVersion", value); }
    /**
     * The six tracking values are stored as plain ints, and no range is checked here, so callers
     * must write them in the units their readers expect.
     */
    public static int getTrackingInterval() { return requireInstance().getInt("trackingInterval", 0); }
    public static void setTrackingInterval(int value) { requireInstance().putInt("trackingInterval", value); }
    public static int getTrackingMode() { return requireInstance().getInt("trackingMode", 0); }
    public static void setTrackingMode(int value) { requireInstance().putInt("trackingMode", value); }
    public static int getTrackingDistance() { return requireInstance().getInt("trackingDistance", 0); }
    public static void setTrackingDistance(int value) { requireInstance().putInt("trackingDistance", value); }
    public static int getTrackingMinSpeed() { return requireInstance().getInt("trackingMinSpeed", 0); }
    public static void setTrackingMinSpeed(int value) { requireInstance().putInt("trackingMinSpeed", value); }
    public static int getTrackingBatteryLevel() { return requireInstance().getInt("trackingBatteryLevel", 0); }
    public static void setTrackingBatteryLevel(int value) { requireInstance().putInt("trackingBatteryLevel", value); }
    public static int getTrackingAccuracy() { return requireInstance().getInt("trackingAccuracy", 0); }
    public static void setTrackingAccuracy(int value) { requireInstance().putInt("trackingAccuracy", value); }
    /**
     * The media settings for audio, video, photo and recording duration also default to 0.
     */
    public static int getAudioEnabled() { return requireInstance().getInt("audioEnabled", 0); }
    public static void setAudioEnabled(int value) { requireInstance().putInt("audioEnabled", value); }
    public static int getVideoEnabled() { return requireInstance().getInt("videoEnabled", 0); }
    public static void setVideoEnabled(int value) { requireInstance().putInt("videoEnabled", value); }
    public static int getPhotoEnabled() { return requireInstance().getInt("photoEnabled", 0); }
    public static void setPhotoEnabled(int value) { requireInstance().putInt("photoEnabled", value); }
    public static int getRecordingDuration() { return requireInstance().getInt("recordingDuration", 0); }
    public static void setRecordingDuration(int value) { requireInstance().putInt("recordingDuration", value); }
    /**
     * The call, SMS and email toggles, and the account, logout, help and FAQ flags after them,
     * each read 0 until set.
     */
    public static int getCallEnabled() { return requireInstance().getInt("callEnabled", 0); }
    public static void setCallEnabled(int value) { requireInstance().putInt("callEnabled", value); }
    public static int getSmsEnabled() { return requireInstance().getInt("smsEnabled", 0); }
    public static void setSmsEnabled(int value) { requireInstance().putInt("smsEnabled", value); }
    public static int getEmailEnabled() { return requireInstance().getInt("emailEnabled", 0); }
    public static void setEmailEnabled(int value) { requireInstance().putInt("emailEnabled", value); }
    public static int getAccountEditable() { return requireInstance().getInt("accountEditable", 0); }
    public static void setAccountEditable(int value) { requireInstance().putInt("accountEditable", value); }
    public static int getLogoutEnabled() { return requireInstance().getInt("logoutEnabled", 0); }
    public static void setLogoutEnabled(int value) { requireInstance().putInt("logoutEnabled", value); }
    public static int getHelpEnabled() { return requireInstance().getInt("helpEnabled", 0); }
    public static void setHelpEnabled(int value) { requireInstance().putInt("helpEnabled", value); }
    public static int getFaqEnabled() { return requireInstance().getInt("faqEnabled", 0); }
    public static void setFaqEnabled(int value) { requireInstance().putInt("faqEnabled", value); }
    /**
     * bluetoothMode sits beside the enabled flag, and both default to 0.
     */
    public static int getBluetoothEnabled() { return requireInstance().getInt("bluetoothEnabled", 0); }
    public static void setBluetoothEnabled(int value) { requireInstance().putInt("bluetoothEnabled", value); }
    public static int getBluetoothMode() { return requireInstance().getInt("bluetoothMode", 0); }
    public static void setBluetoothMode(int value) { requireInstance().putInt("bluetoothMode", value); }
    /**
     * The widget and wear flags are only read in this class; with no setter here, they return 0
     * unless something else writes those keys.
     */
    public static int getWidgetEnabled() { return requireInstance().getInt("widgetEnabled", 0); }
    public static int getWearEnabled() { return requireInstance().getInt("wearEnabled", 0); }
    /**
     * The only string setting in this group; an unset code reads as the empty string.
     */
    public static String getBluetoothCode() { return requireInstance().getString("bluetoothCode", ""); }
    public static void setBluetoothCode(String value) { requireInstance().putString("bluetoothCode", value); }
    /**
     * Written here but not read by any getter in this class; clear removes it like every other
     * key.
     */
    public static void setServerUrl(String value) { requireInstance().putString("serverUrl", value); }
}
