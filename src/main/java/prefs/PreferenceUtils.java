package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Setup state in the "CONFIG" preferences: terms pending (TERMS), setup finished
 * (CONFIG_FINISHED), accepted agreement and licence, account id, geofence sync flag.
 */
public class PreferenceUtils {
    private static final String PREFS = "CONFIG";

    private static SharedPreferences prefs() {
        return RenvaTroApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isTermsPending() {
        return prefs().getBoolean("TERMS", false);
    }

    public static void setTermsPending(boolean pending) {
        prefs().edit().putBoolean("TERMS", pending).apply();
    }

    public static void setTermsAccepted(boolean accepted) {
        prefs().edit().putBoolean("AGREEMENT_ACCEPTED", accepted).apply();
    }

    public static boolean isAgreementAccepted() {
        return prefs().getBoolean("AGREEMENT_ACCEPTED", false);
    }

    /** Records that this user accepted the licence now configured. */
    public static void saveTermsAccepted(long userId) {
        prefs().edit()
                .putLong("LICENSE_USER", userId)
                .putString("LICENSE", RenvaTroApplication.mAppConfigData.getLicense())
                .apply();
    }

    /** The licence version last accepted, null if none. */
    public static String getLicense() {
        return prefs().getString("LICENSE", null);
    }

    public static void setAccountId(String accountId) {
        prefs().edit().putString("ACCOUNT_ID", accountId).apply();
    }

    public static void setConfigFinished(boolean finished) {
        prefs().edit().putBoolean("CONFIG_FINISHED", finished).apply();
    }

    /** The app stays blocked (no services at boot) until the setup has finished. */
    public static boolean isBlocked() {
        return !prefs().getBoolean("CONFIG_FINISHED", false);
    }

    public static void setGeofenceFlag(boolean value) {
        prefs().edit().putBoolean("GEOFENCE_SYNC", value).apply();
    }

    public static boolean isGeofenceSyncEnabled() {
        return prefs().getBoolean("GEOFENCE_SYNC", false);
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
