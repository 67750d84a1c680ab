/*
 * AsyncTask that downloads the image for each extra button in the app configuration and saves it
 * as a PNG under AppParams.extrasDir. onPreExecute, on the UI thread, builds one URL per button
 * from the server's images path. doInBackground fetches each URL in turn, decodes it to a Bitmap
 * and writes it to the extras folder. A failed image is logged and skipped without stopping the
 * loop. onPostExecute then notifies the ExtraDownloadListener, since the task reports true
 * whatever happened.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.net.UrlResolver;
import model.ExtraButton;
import storage.AppPaths;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ExtraImageDownloader extends AsyncTask<Void, Void, Boolean> {
    /**
     * Assigned by the caller before execution; when it is null, the completion notice is skipped.
     */
    ExtraDownloadListener callback;

    private ArrayList<String> extraUrls;
    private int extraCount = 0;
    private String extrasDirectory = "";
    /**
     * Shared across loop iterations; each successful save opens a new stream here and closes it
     * after writing.
     */
    private FileOutputStream outputStream;


    void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) file.delete();
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
     * so that a sibling such as Extras2 does not pass as inside Extras.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        for (int i = 0; i < extraUrls.size(); i++) {

            try {
                String extra = extraUrls.get(i);

                Log.i("SmartPanics", "Downloading Extra " + extra);

                // Keeps the text from the last slash on, so the name starts with a slash:
                // Help%20Me.png decodes to /Help Me.png. new File(dir, name) still places it under
                // dir.
                String fileName = URLDecoder.decode(extra.substring(extra.lastIndexOf("/")),"UTF-8");
                // The URL returned by UrlResolver is what gets fetched, and its scheme selects the
                // connection type.
                String ip = new UrlResolver(extra).resolve();
                String extrasDir = AppParams.extrasDir;
                Bitmap extrasBitmap = null;
                HttpURLConnection httpsURLConnection = null;
                InputStream inputStream = null;

                try {
                    URL url = new URL(ip);
                    // The scheme is the text before ://, and only exactly https casts to
                    // HttpsURLConnection.
                    String protocol = ip.split("://")[0];
                    httpsURLConnection = protocol.equals(AppConstants.SCHEME_HTTPS) ?
                        (HttpsURLConnection) url.openConnection() :
                        (HttpURLConnection) url.openConnection();

                    // 50-second connect timeout.
                    httpsURLConnection.setConnectTimeout(50000);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.connect();
                    inputStream = httpsURLConnection.getInputStream();
                    // decodeStream returns null for data that is not an image, which leads to the
                    // error log below rather than an exception.
                    extrasBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("getBmp not found: ", e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("getBmp error: ", e.getMessage());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpsURLConnection != null) httpsURLConnection.disconnect();
                }

                if (extrasBitmap == null) {
                    Log.e("SmartPanics", "Error downloading extra " + ip);
                } else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 90 has no effect.
                    extrasBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                    // File.delete succeeds only on an empty directory, so images saved in earlier
                    // iterations stay in place.
                    deleteFile(extrasDir);

                    File file = new File(extrasDir);
                    if (!file.exists()) file.mkdirs();

                    File imageFile = new File(file, fileName);
                    // A decoded name that would land outside the extras folder, for example one
                    // containing ../, is skipped.
                    if (!isInsideDirectory(file, imageFile)) {
                        Log.e("SmartPanics", "Invalid extra image name " + fileName);
                        continue;
                    }
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        outputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        outputStream.write(byteArrayOutputStream.toByteArray());
                        outputStream.close();
                        Log.i("SmartPanics", "Extra Image " + fileName + " successfully downloaded");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always true, so the listener is called even when every download failed.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result && callback != null)
            callback.onExtrasDownloaded();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Any exception, including one from a null contact list, leaves the count at 0.
            extraCount = RenvaTroApplication.appConfigData.getContactList().size();
        } catch (Exception ex) {
            extraCount = 0;
        }

        // Cuts AppPaths.getImagesUrl() at its last slash: a URL ending in /ANDROID/images.png
        // gives one ending in /ANDROID/ExtraButtons/.
        extrasDirectory = AppPaths.getImagesUrl().substring(0, AppPaths.getImagesUrl().lastIndexOf("/")).concat("/ExtraButtons/");
        extraUrls = new ArrayList<>();
        if (RenvaTroApplication.appConfigData.getContactList() != null) {
            for (ExtraButton extra : RenvaTroApplication.appConfigData.getContactList()) {
                // A null or empty image name falls back to the button name, so each button yields
                // exactly one URL ending in .png.
                String extraUrl = extra.getImageName() == null || extra.getImageName().equals("") ?
                        extrasDirectory.concat(extra.getButtonName()).concat(".png") :
                        extrasDirectory.concat(extra.getImageName()).concat(".png");
                extraUrls.add(extraUrl);
            }
        }
        File oldFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartPanics/Extras");
        File folder = new File(RenvaTroApplication.instance.getExternalFilesDir(null) + "/SmartPanics/Extras");
        // mkdir creates only the last level of the path; doInBackground separately calls mkdirs on
        // AppParams.extrasDir.
        if (!folder.exists()) folder.mkdir();

    }
}
