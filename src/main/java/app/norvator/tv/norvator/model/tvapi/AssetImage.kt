package app.norvator.tv.norvator.model.tvapi

import android.view.View

/**
 * An image of an asset, such as the poster of an upsell dialog.
 */
data class AssetImage(val url: String?)

/**
 * The address to load into the given view, or null when the image has none.
 */
fun AssetImage.urlForViewOrNull(view: View): String? = url
