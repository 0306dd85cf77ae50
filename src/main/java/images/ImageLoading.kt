/*
 * Loads URLs into image views with Glide, and offers a transformation that redraws a bitmap scaled
 * about its centre.
 */
package images

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Loads the image at [url] into this view; [block] adds options such as transformations.
 */
fun ImageView.loadImage(url: String?, block: RequestBuilder<Drawable>.() -> Unit = {}) {
    Glide.with(this).load(url).apply(block).into(this)
}

/**
 * Draws the image at [scale] of its size, centred, leaving a transparent margin.
 */
class ScaleTransform(private val scale: Float) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output keeps the input's size, not outWidth by outHeight; a null config falls back
        // to ARGB_8888.
        val result = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            // Scaling about the centre: at 0.8 a 100 px bitmap is drawn 80 px wide, starting 10 px
            // in.
            scale(scale, scale, width / 2f, height / 2f)
            drawBitmap(toTransform, 0f, 0f, null)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The scale is part of the cache key, so results at different scales are cached apart.
        messageDigest.update("images.ScaleTransform$scale".toByteArray())
    }
}
