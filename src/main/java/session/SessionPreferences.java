package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session ("SESSION" preferences); cleared when the server refuses the user.
 */
public class SessionPreferences {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE);
    }

    /** True when the background services must not be started. */
    public static boolean isServicesDisabled() {
        return prefs.getBoolean("SERVICES_DISABLED", false);
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }
}
