package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/**
 * Scales the photo at path to fit width x height, writes it back (JPEG) and returns it; null when
 * the file is not an image.
 */
class ImageResizer(private val path: String?) {

    fun resize(width: Int, height: Int): Bitmap? {
        if (path == null) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        val scale = minOf(width.toFloat() / decoded.width, height.toFloat() / decoded.height, 1f)
        val result = if (scale < 1f)
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
        else decoded
        FileOutputStream(path).use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return result
    }
}
