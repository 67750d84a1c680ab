package app.settings;

import android.content.Context;

import prefs.BasePreferences;

/**
 * Lazily created single instance over the "CONFIG" preferences file.
 */
public class ConfigPreferences extends BasePreferences {

    private static ConfigPreferences instance;

    private ConfigPreferences(Context context, String preferencesName) {
        super(context, preferencesName);
    }

    /**
     * Throws until getInstance(Context) has run at least once.
     */
    public static BasePreferences requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException(
                    "Should use getInstance(Context) at least once before using this method.");
        }
        return instance;
    }

    public static BasePreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so no Activity is held by the static field.
            instance = new ConfigPreferences(context.getApplicationContext(), "CONFIG");
        }
        return instance;
    }
}
