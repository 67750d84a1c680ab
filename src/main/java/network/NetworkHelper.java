package network;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The language the user chose ("NETWORK" preferences) and the country code of the phone's
 * network.
 */
public class NetworkHelper {
    private static Context appContext;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("NETWORK", Context.MODE_PRIVATE);
    }

    public static void setLanguage(String code) {
        prefs.edit().putString("LANGUAGE", code).apply();
    }

    /** The language code set last, "" when none was chosen yet. */
    public static String getLanguage() {
        return prefs.getString("LANGUAGE", "");
    }

    /** Country code (ISO, upper case) of the mobile network, else of the device locale. */
    public static String getPhoneCode() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getNetworkCountryIso() : null;
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        return iso.toUpperCase(Locale.US);
    }
}
