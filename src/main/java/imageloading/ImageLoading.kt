/*
 * Glide helpers: a request for a URL, a load with options the caller picks, and a crop choice.
 */
package imageloading

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

object ImageRequestFactory {
    fun create(url: String?, requests: RequestManager): RequestBuilder<Drawable> = requests.load(url)
}

/** Loads the picture; a missing one leaves the view empty. */
fun ImageView.loadImageWithoutFallback(url: String?, block: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable>) {
    Glide.with(this).load(url).block().into(this)
}

/**
 * Only CENTER_INSIDE maps to centerInside; every other scale type, FIT_XY included, gets
 * centerCrop.
 */
fun <T> RequestBuilder<T>.withScaleType(scaleType: ImageView.ScaleType): RequestBuilder<T> =
    if (scaleType == ImageView.ScaleType.CENTER_INSIDE) centerInside() else centerCrop()
