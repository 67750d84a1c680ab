/*
 * Global, mutable settings: request credentials, intent extra keys, server image paths, preference
 * keys and on-device file paths. The file paths are computed from getStorageDirectory when the
 * class initializes. AppConstants in turn copies several of them, so both classes depend on the
 * application context being ready first. The two query strings are REST search paths whose filter
 * argument is a URL-encoded JSON array.
 */
package app.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class AppParams {
    public static boolean enabled = true;

    public static String oauthToken = "YOUR_OAUTH_TOKEN";
    public static String apiKey = "YOUR_API_KEY";
    public static String clientSecret = "YOUR_CLIENT_SECRET";
    public static String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    public static String imHereKey = "EXTRA_IM_HERE";
    public static String imagesPath = "/ANDROID/images.png";
    /**
     * {dpi} is the token DeviceUtils.applyDensityToUrl replaces.
     */
    public static String backgroundImagePath = "/ANDROID/background-{dpi}.png";
    public static String logoImagePath = "/ANDROID/logo-{dpi}.png";
    /**
     * These paths are built once, at class initialization, so RenvaTroApplication.mContext must
     * exist before AppParams is first used; a null directory becomes the text "null" in each path.
     */
    public static String extrasDir = getStorageDirectory() + "/SmartPanics/Extras/";
    public static String backgroundImageFile = getStorageDirectory() + "/SmartPanics/SPBackgroundImage.png";
    public static String logoImageFile = getStorageDirectory() + "/SmartPanics/SmartPanicLogoImage.png";
    public static String downloadedImageFile = getStorageDirectory() + "/SmartPanicDownloadedImage.jpg";

    public static String smsBackupEnableKey = "SMS_BACKUP_ENABLE";
    public static String pushTokenKey = "PUSH_TOKEN";
    public static String trackingKey = "TRACKING";

    public static int delayMs = 500;
    public static int maxAttempts = 5;

    /**
     * Picks a base directory in order of preference. When external storage is unmounted and
     * removable, it uses the internal cache dir, falling back to the internal files dir. Otherwise
     * it uses the external cache dir, then the app's external files dir, then the external storage
     * root. It returns null when the candidates it reaches are all null.
     */
    public static String getStorageDirectory() {

        String storageDirectory = null;

        // Both conditions must hold for the internal branch; built-in, non-removable storage that
        // reports unmounted still takes the external branch.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            if (RenvaTroApplication.mContext.getCacheDir() == null) {
                if (RenvaTroApplication.mContext.getFilesDir() != null)
                    storageDirectory = RenvaTroApplication.mContext.getFilesDir().getPath();
                return storageDirectory;
            }

            storageDirectory = RenvaTroApplication.mContext.getCacheDir().getPath();
            Log.d("@-AppParams", "cache dir: " + storageDirectory);

        } else {
            if (RenvaTroApplication.mContext.getExternalCacheDir() == null) {
                if (Environment.getExternalStorageDirectory() != null) {
                    storageDirectory = Environment.getExternalStorageDirectory().getPath();
                    // Overrides the root path just set, so the app-specific external files dir
                    // wins whenever the root exists and that dir is available.
                    if (RenvaTroApplication.mContext.getExternalFilesDir(null) != null)
                        storageDirectory = RenvaTroApplication.mContext.getExternalFilesDir(null).toString();

                }
                return storageDirectory;
            }

            storageDirectory = RenvaTroApplication.mContext.getExternalCacheDir().getPath();
            Log.d("@-AppParams", "external cache dir: " + storageDirectory);
        }

        return storageDirectory;
    }

    /**
     * Uri.encode escapes the brackets, quotes and colon of the JSON filter, so the filter survives
     * as one query parameter value.
     */
    public static final String mailSenderParamsQuery = "/rest/search/" +
            "t_parametros?filter=" +
            Uri.encode("[{\"property\":\"par_ccodigo\",\"value\":\"mailsender\"}]");

    /**
     * Same search path, but the filter names several codes at once, as one comma-separated value
     * with an :IN suffix on the property.
     */
    public static final String systemParamsQuery = "/rest/search/" +
            "t_parametros?filter=" +
            Uri.encode("[{\"property\":\"par_ccodigo:IN\",\"value\":\"MAILSENDER,KEYGOOGLEMAPS,tiempogps,tg_tiempovidaalarma,DISTANCIAESTOYAQUI\"}]");



}
