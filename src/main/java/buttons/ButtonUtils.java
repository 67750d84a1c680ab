package buttons;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The paired Bluetooth panic button ("BT_BUTTON" preferences): paired flag, uuid, address, id and
 * the alarm it sends. A paired button is checked against the server at start (pending check).
 */
public class ButtonUtils {
    private static final String PREFS = "BT_BUTTON";
    private static final long CLICK_INTERVAL_MS = 1000L;
    private static long lastClick;

    private static SharedPreferences prefs() {
        return RenvaTroApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }

    public static boolean isPaired() {
        return prefs().getBoolean("PAIRED", false);
    }

    public static void setPaired(boolean paired) {
        prefs().edit().putBoolean("PAIRED", paired).apply();
    }

    public static void setUuid(String uuid) {
        prefs().edit().putString("UUID", uuid).apply();
    }

    public static void setAddress(String address) {
        prefs().edit().putString("ADDRESS", address).apply();
    }

    public static String getAddress() {
        return prefs().getString("ADDRESS", "");
    }

    public static void setId(String id) {
        prefs().edit().putString("ID", id).apply();
    }

    public static void setAction(String action) {
        prefs().edit().putString("ACTION", action).apply();
    }

    /** The alarm the button sends ("" when none). */
    public static String getButtonAction() {
        return prefs().getString("ACTION", "");
    }

    /** A paired button still has to be checked against the server. */
    public static boolean hasPendingAlarm() {
        return isPaired();
    }

    public static void clearPendingAlarm() {
        setPaired(false);
    }

    /** False when the previous click was less than a second ago. */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < CLICK_INTERVAL_MS) return false;
        lastClick = now;
        return true;
    }
}
