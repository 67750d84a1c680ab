/*
 * Static getters and setters for server address, port, user, number and a QR signature flag, each
 * kept under its own key in the ConfigPreferences file, so ConfigPreferences.getInstance(Context)
 * must have run before any of them is called.
 */
package app.settings;

public class AppSettings {

    public static String getIp() {
    String ip = ConfigPreferences.requireInstance().getString("PREF_KEY_IP", "");
    if (ip != null && !ip.equals("")) {
        if (ip.contains("http"))
            return ip;
        else
            return "http://" + ip;
    }
    return ip;
    }

    public static String getPort() {
        return ConfigPreferences.requireInstance().getString("PREF_KEY_PORT", "");
    }

    public static void setIp(String ip) {
        ConfigPreferences.requireInstance().putString("PREF_KEY_IP", ip);
    }

    public static void setPort(String port) {
        ConfigPreferences.requireInstance().putString("PREF_KEY_PORT", port);
    }

    public static String getUser() {
        return ConfigPreferences.requireInstance().getString("PREF_KEY_USER", "");
    }

    public static void setUser(String user) {
        ConfigPreferences.requireInstance().putString("PREF_KEY_USER", user);
    }

    public static String getNumber() {
        return ConfigPreferences.requireInstance().getString("PREF_KEY_NUMBER", "");
    }

    public static void setNumber(String user) {
        ConfigPreferences.requireInstance().putString("PREF_KEY_NUMBER", user);
    }

    public static void setSignatureQrProvider(boolean isSignatureQR) {
        ConfigPreferences.requireInstance().putBoolean("PREF_KEY_SIGNATURE_QR_PROVIDER", isSignatureQR);
    }

    public static boolean isSignatureQrProvider() {
        return ConfigPreferences.requireInstance().getBoolean("PREF_KEY_SIGNATURE_QR_PROVIDER", false);
    }

}
