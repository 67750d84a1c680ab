/*
 * Stores the group module's status, member limit and member count as ints in one preferences file,
 * with a setter and a getter per key. Each value never set reads as 0.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The group module as the heartbeat gives it ("CONFIGURE_GROUP" preferences): enabled status,
 * member limit and members in use.
 */
public class GroupSettings {
    private static SharedPreferences prefs() {
        // Needs RenvaTroApplication.mContext to be set before any call.
        return RenvaTroApplication.mContext.getSharedPreferences("CONFIGURE_GROUP", Context.MODE_PRIVATE);
    }

    public static void setGroupEnabled(int status) {
        // apply() writes to disk in the background, while a read right after already sees the new
        // value in memory.
        prefs().edit().putInt("GROUP_ENABLED", status).apply();
    }

    public static int getModuleStatus() {
        return prefs().getInt("GROUP_ENABLED", 0);
    }

    public static void setGroupLimit(int limit) {
        prefs().edit().putInt("GROUP_LIMIT", limit).apply();
    }

    public static int totalSlots() {
        return prefs().getInt("GROUP_LIMIT", 0);
    }

    public static void setGroupCount(int count) {
        prefs().edit().putInt("GROUP_COUNT", count).apply();
    }

    public static int usedSlots() {
        return prefs().getInt("GROUP_COUNT", 0);
    }
}
