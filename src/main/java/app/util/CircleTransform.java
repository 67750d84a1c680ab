/*
 * Picasso transformation that crops a bitmap to its centred square and paints that square as an
 * anti-aliased circle on a new bitmap, recycling the intermediate images.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public String key() {
        // Picasso uses this key for cached results, so every instance shares one cache entry per
        // image.
        return "circle";
    }

    @Override
    public Bitmap transform(@NonNull Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centre-crop offsets: a 300x200 source gives size 200, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap =
                Bitmap.createBitmap(source, x, y, size, size);

        // createBitmap can return the source itself when the crop covers it whole, so the source
        // is recycled only when a new bitmap was made.
        if
        (squaredBitmap != source) source.recycle();

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // The shader has already painted its pixels into the result, so the square copy is no
        // longer needed.
        squaredBitmap.recycle();

        return bitmap;
    }
}
