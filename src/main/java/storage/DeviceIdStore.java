package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import db.DbHelper;

/**
 * The device id, the shake-alarm settings ("DEVICE" preferences) and the language the user chose
 * (the "language" table the Application saves).
 */
public class DeviceIdStore {
    private static final String PREFS = "DEVICE";

    private static SharedPreferences prefs() {
        return RenvaTroApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        return prefs().getString("DEVICE_ID", null);
    }

    public static void setDeviceId(String deviceId) {
        prefs().edit().putString("DEVICE_ID", deviceId).apply();
    }

    /** Code of the saved language, "" when none was chosen yet. */
    public static String getSavedLanguage() {
        DbHelper db = new DbHelper(RenvaTroApplication.mContext);
        String code = "";
        Cursor cursor = db.query("language", null, null);
        if (cursor.moveToFirst()) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow("code"));
            if (value != null) code = value;
        }
        cursor.close();
        db.close();
        return code;
    }

    public static void setShakeEnabled(boolean value) {
        prefs().edit().putBoolean("SHAKE_ENABLED", value).apply();
    }

    public static boolean isShakeEnabled() {
        return prefs().getBoolean("SHAKE_ENABLED", false);
    }

    public static void setShakeLow(boolean value) {
        prefs().edit().putBoolean("SHAKE_LOW", value).apply();
    }

    public static boolean isShakeLow() {
        return prefs().getBoolean("SHAKE_LOW", false);
    }

    public static void setShakeMedium(boolean value) {
        prefs().edit().putBoolean("SHAKE_MEDIUM", value).apply();
    }

    public static boolean isShakeMedium() {
        return prefs().getBoolean("SHAKE_MEDIUM", false);
    }

    public static void setShakeHigh(boolean value) {
        prefs().edit().putBoolean("SHAKE_HIGH", value).apply();
    }

    public static boolean isShakeHigh() {
        return prefs().getBoolean("SHAKE_HIGH", false);
    }
}
