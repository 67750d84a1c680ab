/*
 * Callback through which asynchronous image loading hands back a decoded Bitmap.
 */
package app.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
