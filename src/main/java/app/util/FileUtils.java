/*
 * Static helpers for file locations, dates, numbers, image compression levels and server URL
 * parsing. getStorageFile prefers a named folder under the app's external files dir and falls back
 * to internal files storage. parseServerUrl splits a server string into a map in which every key
 * is always present. The remaining methods are independent conversions with no shared state.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class FileUtils {

    /**
     * Asks the media scanner, through a broadcast with a file Uri, to index the given file or
     * folder.
     */
    public static void scanMediaFile(Context context, File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds a File for the name inside directoryName under the app's external files dir, creating
     * the folder if needed. When storage is unmounted or the folder cannot be made, the file goes
     * straight into the internal files dir. Only the path is built; no file is created.
     */
    public static File getStorageFile(Context context, String directoryName, String extrasFileName) {
        if (isExternalStorageMounted()) {
            File rootPath = new File(Environment.getExternalStorageDirectory(), directoryName);
            File savePath = new File(context.getExternalFilesDir(null), directoryName);

            //make sure the directory exists
            if (savePath.isDirectory()) {
                //return the extra file.
                return new File(savePath.getPath() + File.separator + extrasFileName);
            } else {
                //remove an existing file with that name that isn't a directory
                savePath.delete();
                //create directory
                savePath.mkdirs();
                scanMediaFile(context, savePath);
                //return the extra file
                if (savePath.isDirectory()) {
                    return new File(savePath.getPath() + File.separator + extrasFileName);
                } else {
                    return new File(context.getFilesDir(), extrasFileName);
                }
            }
        }

        return new File(context.getFilesDir(), extrasFileName);
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding to DAY_OF_YEAR carries into months and years, so crossing a year end works, and
        // negative days move backward.
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    /**
     * Null or non-integer text returns defaultValue: "12" gives 12, while "1.5" and " 12" give the
     * default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result;
        try {
            if (value != null) result = Integer.parseInt(value);
            else result = defaultValue;

        } catch (NumberFormatException e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Maps the bitmap's in-memory byte count to a value that rises with size. A 1000x1000
     * ARGB_8888 bitmap holds 4000000 bytes and gives 40; 600000 bytes gives 15; more than 5000000
     * gives 75; 500000 or fewer gives 0.
     */
    public static int getCompressionQuality(Bitmap bitmap) {
        int size = bitmap.getByteCount();

        if (size > 500000 && size <= 800000) {
            return 15;
        } else if (size > 800000 && size <= 1000000) {
            return 20;
        } else if (size > 1000000 && size <= 1500000) {
            return 25;
        } else if (size > 1_500_000 && size <= 2_500_000) {
            return 27;
        } else if (size > 2_500_000 && size <= 3_500_000) {
            return 30;
        } else if (size > 3_500_000 && size <= 4_000_000) {
            return 40;
        } else if (size > 4_000_000 && size <= 5_000_000) {
            return 50;
        } else if (size > 5_000_000) {
            return 75;
        } else {
            return 0; // No aplica compresión
        }
    }

    public static String formatDateTime(String dateTime) throws ParseException {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        String format = "dd/MM/yyyy HH:mm";

        // Verificar si la cadena contiene milisegundos
        boolean hasMilliseconds = dateTime.matches("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$");

        // Only exactly three fraction digits extend the pattern; parse reads from the start and
        // ignores trailing text, so other suffixes are dropped rather than rejected.
        if (hasMilliseconds) {
            pattern += ".SSS";
        }

        // Utilizar DateFormat.parse() lanza ParseException
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Both formats use the default locale and time zone, so the time is only re-laid out, not
        // converted.
        Date date = dateFormat.parse(dateTime);

        // The output is day/month/year with 24-hour time and no seconds.
        return new SimpleDateFormat(format).format(date);
    }

    public static String getCacheBusterParam(boolean startWithQuestionMark) {
        // The current millisecond time makes each URL unique; pass true for the first query
        // parameter and false when others already precede it.
        return  (startWithQuestionMark ? "?_dc=" : "&_dc=") + System.currentTimeMillis();
    }

    public static String currentTimeMillisString() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static HashMap<String, String> parseServerUrl(String str) {
        HashMap<String, String> result = new HashMap<>();
        result.put("ip", "");
        result.put("port", "");
        result.put("name", "");
        result.put("phone", "");
        result.put("accountId", "");
        result.put("grupoId", "");
        result.put("protocol", "");

        if (str == null || str.isEmpty()) return result;

        String[] parts = str.split("/");

        if (parts.length >= 4) {
            String protocol = parts[1].replace(":", "");
            result.put("protocol", protocol);
            String[] addrParts = parts[3].split(":");
            result.put("ip", addrParts[0]);
            // Without an explicit port, https gets 443 and any other scheme gets 80.
            result.put("port",
                    addrParts.length < 2 ? (protocol.equals(AppConstants.SCHEME_HTTPS) ? "443" : "80") : addrParts[1]);

            if (parts.length > 4) result.put("name", parts[4]);
            if (parts.length > 5) result.put("phone", parts[5]);
            if (parts.length > 6) result.put("accountId", parts[6]);
            if (parts.length > 7) result.put("grupoId", parts[7]);
        }

        return result;
    }

    public static boolean isExternalStorageMounted() {
        boolean state;


        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            state = false;
        } else {
            state = true;
        }

        return state;
    }

    public static boolean isTestMode() {
        return false;
    }
}
