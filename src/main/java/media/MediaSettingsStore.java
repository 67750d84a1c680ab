/*
 * Keeps one static handle to app-private preferences, opened from the application context. prefs
 * stays null until init runs, and a second init replaces it.
 */
package media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the "PARAMETER_NOTIFICATIONS" preferences at start.
 */
public class MediaSettingsStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("PARAMETER_NOTIFICATIONS", Context.MODE_PRIVATE);
    }
}
