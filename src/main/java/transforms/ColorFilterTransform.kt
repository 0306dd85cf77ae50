/*
 * Copies the input into a mutable ARGB_8888 bitmap and paints a vertical gradient band over it, as
 * a Glide transformation. from and to are height fractions in either order, and the band runs from
 * the smaller to the larger. The disk cache key joins all four parameters.
 */
package transforms

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Lays a colour over a picture, from `from` to `to` of its height, fading from transparent to the
 * colour (or from startColor to endColor).
 */
class ColorFilterTransform(private val from: Float, private val to: Float, private val startColor: Int, private val endColor: Int? = null) :
    BitmapTransformation() {
    /**
     * Clearing the alpha byte starts the fade transparent in the same colour: 0xFF336699 fades in
     * from 0x00336699.
     */
    constructor(from: Float, to: Float, color: Int) : this(from, to, color and 0x00FFFFFF, color)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val height = result.height.toFloat()
        val paint = Paint().apply {
            shader = LinearGradient(0f, height * minOf(from, to), 0f, height * maxOf(from, to), startColor, endColor ?: startColor, Shader.TileMode.CLAMP)
        }
        // Example: height 400, from 1 and to 0.5 paint rows 200 to 400.
        Canvas(result).drawRect(0f, height * minOf(from, to), result.width.toFloat(), height * maxOf(from, to), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update("ColorFilterTransform$from$to$startColor$endColor".toByteArray())
}
