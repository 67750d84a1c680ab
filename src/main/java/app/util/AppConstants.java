/*
 * Holds app-wide constants as public static fields: alert labels, event codes, timing values, URL
 * schemes and image paths. Several values are copied from AppParams, or derived from it, when this
 * class initializes. They therefore keep whatever AppParams and the screen density held at first
 * use. The fields are not final, so reassigning one later does not update the values derived from
 * it.
 */
package app.util;

public class AppConstants {
    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;
    public static int TIMEOUT_SECONDS = 120;
    /**
     * Boxed Long, like LOCATION_UPDATES_INTERVAL, so it can be passed where an object is expected;
     * both hold 30000 milliseconds.
     */
    public static Long INTERVAL_MS = 30000L;
    public static int DELAY_MS = 500;
    /**
     * A string, ready to join into URL text; FileUtils.parseServerUrl writes its own literal port
     * values instead of reading this field.
     */
    public static String DEFAULT_HTTPS_PORT = "443";
    public static String SCHEME_HTTP = "http";
    public static String SCHEME_HTTPS = "https";
    public static String ALERT_PANIC = "PÁNICO";
    public static String ALERT_FIRE = "INCENDIO";
    public static String ALERT_ASSISTANCE = "ASISTENCIA";
    public static String ALERT_STOP_BUTTON = "STOP_BUTTON";
    public static String ALERT_BATTERY_LOW = "BATTERY LOW";
    public static String ALERT_GARNET_BT_LOW_BATTERY = "GARNET BT BUTTON LOW BATTERY";
    public static String CODE_GARNET_LOW_BATTERY = "SPLBGBT";
    public static String CODE_HEARTBEAT = "SPHB";
    public static String CODE_SD = "SPSD";
    public static String CODE_LOW_BATTERY = "SPLB";
    public static int MAX_IMAGE_SIZE = 1024;
    public static Long LOCATION_UPDATES_INTERVAL = 30000L;
    /** Preference file names: TrackingService keeps its last position in the same file. */
    public static String TRACKING_PREFS = AppParams.trackingKey;
    public static String SMS_BACKUP_PREFS = AppParams.smsBackupEnableKey;
    /** Local copies of the server's images, and the paths they are downloaded from. */
    public static String LOGO_IMAGE_PATH = AppParams.logoImageFile;
    public static String BACKGROUND_IMAGE_PATH = AppParams.backgroundImageFile;
    /**
     * Fixed when the class initializes, so it follows the storage directory chosen at that moment;
     * a null directory turns into the text null at the start of the path.
     */
    public static String DEFAULT_BACKGROUND_IMAGE_PATH = AppParams.getStorageDirectory() + "/SmartPanics/SPDefaultBackgroundImage.png";
    public static String DEFAULT_BACKGROUND_URL_SUFFIX = AppParams.imagesPath;
    /**
     * The {dpi} token is replaced once, with the density seen at first use; if the application
     * context is not yet available, applyDensityToUrl returns the path with {dpi} still in it.
     */
    public static String URL_IMAGE_BACKGROUND = DeviceUtils.applyDensityToUrl(AppParams.backgroundImagePath);
    public static String URL_IMAGE_LOGO = DeviceUtils.applyDensityToUrl(AppParams.logoImagePath);
}
