/*
 * Static helpers that render drawables into bitmaps, resize drawables and bitmaps, and build a
 * drawable that switches between a normal and a selected image.
 */
package app.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class BitmapUtils {

    /**
     * A BitmapDrawable that holds a bitmap is returned as is. Any other drawable is drawn onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // A non-positive intrinsic size falls back to a 1x1 bitmap, since createBitmap rejects
        // zero or negative dimensions.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // draw paints only within the drawable's bounds, so the bounds are first set to cover the
        // whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable scaleDrawable(Drawable original, float scale) {
        Drawable[] layers = new Drawable[1];
        layers[0] = original;
        LayerDrawable wrapper = new LayerDrawable(layers);
        // The layer size is the intrinsic size divided by scale; for example, 100x60 with scale 2
        // gives 50x30.
        wrapper.setLayerSize(0, (int)(original.getIntrinsicWidth() / scale ),(int) (original.getIntrinsicHeight() / scale ));

        return wrapper;
    }

    public static StateListDrawable createStateSelector(Drawable normal, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches every state, so it is added after the selected entry;
        // otherwise it would always win.
        states.addState(new int[]{}, normal);

        return states;
    }

    /**
     * Keeps the aspect ratio and fits one side only; the other side is not clamped. For a 200x100
     * bitmap (aspect 2), a wanted size of 80x40 is wider than tall, giving height 40 and width 80.
     * A wanted size of 40x80 gives width 40 and height 20. A non-positive wanted size returns the
     * input bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output;

        if (wantedHeight > 0 && wantedWidth > 0) {
            float aspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int width;
            int height;

            if (((float) wantedWidth / (float) wantedHeight) > 1) {
                height = (int) ((float) wantedHeight);
                width = (int) ((float) wantedHeight * aspect);
            } else {
                width = (int) ((float) wantedWidth);
                height = (int) ((float) wantedWidth / aspect);
            }
            output = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            output = bitmap;
        }

        return output;
    }
}
