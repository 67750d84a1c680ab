package network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the "NETWORK" preferences at start.
 */
public class NetworkManager {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("NETWORK", Context.MODE_PRIVATE);
    }
}
