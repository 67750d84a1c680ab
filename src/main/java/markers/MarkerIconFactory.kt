/*
 * Draws a map-marker bitmap in one pass. First comes a dark pointer, rotated by orientation
 * degrees about the badge centre. A white disc goes over it, and then either the avatar cropped to
 * a circle or a blue disc with a centred capital letter. Sizes scale with display density, taken
 * from the system resources when context is null.
 */
package markers

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

/**
 * Map marker pictures: a round badge with the member's photo (or the first letter of the name)
 * above a pointer turned to the heading (degrees).
 */
class MarkerIconFactory {
    companion object {
        private const val SIZE_DP = 48

        fun create(context: Context?, avatar: Bitmap?, name: String?, orientation: Long): Bitmap {
            val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
            // At density 2.0, size is 96 px. That gives a 96 × 120 bitmap and a radius of 48, and
            // the extra quarter of height holds the pointer tip.
            val size = (SIZE_DP * density).toInt()
            val radius = size / 2f
            val bitmap = Bitmap.createBitmap(size, (size * 1.25f).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val pointer = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
            canvas.save()
            // Positive degrees turn clockwise, and orientation 0 points the tip straight down. The
            // later restore keeps this rotation off the badge.
            canvas.rotate(orientation.toFloat(), radius, radius)
            val path = Path().apply {
                moveTo(radius - radius / 3, radius)
                lineTo(radius + radius / 3, radius)
                lineTo(radius, size * 1.25f)
                close()
            }
            canvas.drawPath(path, pointer)
            canvas.restore()

            val border = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
            // Drawn after the pointer so the disc hides the triangle's base. The white ring left
            // around the inner disc is 3 dp wide.
            canvas.drawCircle(radius, radius, radius, border)
            val inner = radius - 3 * density
            if (avatar != null) {
                val shader = BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                // The shorter side fills the inner diameter and the matrix centres the image. With
                // inner 42 and a 200 × 100 photo, scale is 0.84, so the 168 px width shifts left
                // by 36 and the circle crops the overflow.
                val scale = (2 * inner) / minOf(avatar.width, avatar.height)
                shader.setLocalMatrix(Matrix().apply {
                    setScale(scale, scale)
                    postTranslate(radius - avatar.width * scale / 2, radius - avatar.height * scale / 2)
                })
                canvas.drawCircle(radius, radius, inner, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
            } else {
                canvas.drawCircle(radius, radius, inner, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(33, 150, 243) })
                // A null or blank name gives an empty string, which leaves just the blue disc.
                val letter = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.WHITE
                    textSize = inner
                    textAlign = Paint.Align.CENTER
                }
                // Ascent is negative, so subtracting half of ascent plus descent centres the glyph
                // vertically on the badge centre.
                canvas.drawText(letter, radius, radius - (text.descent() + text.ascent()) / 2, text)
            }
            return bitmap
        }
    }
}
