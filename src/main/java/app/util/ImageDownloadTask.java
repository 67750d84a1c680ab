package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one image off the main thread and hands the decoded Bitmap to the callback on the main
 * thread; the callback gets null when the request fails or the body is not an image.
 */
public class ImageDownloadTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final BitmapCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    public void execute(String url) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(url);
            mainHandler.post(() -> callback.onBitmapLoaded(bitmap));
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
