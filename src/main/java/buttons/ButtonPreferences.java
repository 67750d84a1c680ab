package buttons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The labels of the fire and assistance buttons of the login ("BUTTONS" preferences).
 */
public class ButtonPreferences {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("BUTTONS", Context.MODE_PRIVATE);
    }

    public static void setFireLabel(String label) {
        prefs.edit().putString("FIRE_LABEL", label).apply();
    }

    public static void setAssistanceLabel(String label) {
        prefs.edit().putString("ASSISTANCE_LABEL", label).apply();
    }
}
