package alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The alarm currently running ("SOS", "FIRE", ...), kept in the "ALARM" preferences so the
 * widget and the start screen see it ("" when none).
 */
public class AlarmStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ALARM", Context.MODE_PRIVATE);
    }

    public static void setCurrentAlarm(String alarm) {
        prefs.edit().putString("CURRENT_ALARM", alarm).apply();
    }

    public static String getCurrentAlarm() {
        return prefs.getString("CURRENT_ALARM", "");
    }
}
