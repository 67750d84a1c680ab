/*
 * Static device helpers: battery percentage, a persistent device id, timestamps, font scale, a
 * plus-or-minus twenty percent range check and density-specific image URLs. The singleton INSTANCE
 * gives the static methods access to the private densityQualifier and storeDeviceId. getDeviceId
 * creates and stores a random UUID when DeviceIdStore holds an empty id, so later calls return the
 * same value.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.log.Logger;
import storage.DeviceIdStore;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import kotlin.text.StringsKt;

public final class DeviceUtils {

    public static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {}

    public static final float getBatteryLevel(Context context) {
        // Reads the sticky ACTION_BATTERY_CHANGED broadcast; registering a null receiver only
        // returns the last intent. For example, level 45 of scale 50 gives 90.0; a null context or
        // a missing extra gives 0.
        float batteryLevel = 0f;

        // Get battery level
        Intent intent = context != null
                ? context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                : null;
        int level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        if (level != -1 && scale != -1)
            batteryLevel = ((float) level / (float) scale) * 100.0f;

        return batteryLevel;
    }

    private final String densityQualifier(float density) {
        // Exact comparisons: 0.75 and 1.0 both map to mdpi, and any other value, such as 3.0 or
        // 2.625, falls through to xxhdpi.
        if ((double) density == 0.75D) return "mdpi";
        else if (density == 1.0F) return "mdpi";
        else if ((double) density == 1.5D) return "hdpi";
        else if (density == 2.0F) return "xhdpi";
        else return "xxhdpi";
    }

    public static final String getDeviceId(Context context) {
        String deviceId = DeviceIdStore.getDeviceId();
        // Relies on DeviceIdStore returning an empty string, not null, when no id is stored.
        if (deviceId.length() <= 0) {
            deviceId = UUID.randomUUID().toString();
            INSTANCE.storeDeviceId(deviceId);
            new Logger().info("Se agrega IMEI UUID");
        }

        return deviceId;
    }

    public static final String getTimestamp() {
        // Local time as 14 digits, year through second; Locale.US keeps the digits ASCII whatever
        // the device locale.
        return (new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)).format(new Date()).toString();
    }

    public static final float getFontScale(Context mContext) {
        return mContext.getResources().getConfiguration().fontScale;
    }

    public static final boolean isWithinTwentyPercent(int value, int target) {
        // Inclusive bounds: target 100 accepts 80 through 120; a negative target puts lower above
        // upper, so no value matches.
        double margin = (double) target * 0.2D;
        double lower = (double) target - margin;
        double upper = (double) target + margin;
        double d = (double) value;
        return d >= lower && d <= upper;
    }

    public static final String applyDensityToUrl(String url) {
        // Any null in the context or resources chain returns the url unchanged.
        try {
            float density = RenvaTroApplication.mContext.getResources().getDisplayMetrics().density;
            String dpi = INSTANCE.densityQualifier(density);
            // Case-sensitive replacement of each {dpi} token; for example, /ANDROID/logo-{dpi}.png
            // becomes /ANDROID/logo-xhdpi.png at density 2.0.
            url = StringsKt.replace(url, "{dpi}", dpi, false);
            return url;
        } catch (NullPointerException e) {

        }

        return url;
    }


    private final void storeDeviceId(String deviceId) {
        DeviceIdStore.setDeviceId(deviceId);
    }
}
