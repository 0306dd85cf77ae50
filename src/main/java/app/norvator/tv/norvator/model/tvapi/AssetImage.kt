package app.norvator.tv.norvator.model.tvapi

import android.view.View
import java.io.Serializable

/**
 * One picture of an asset; type tells which use it is cut for.
 */
class AssetImage(val url: String?, val type: AssetImageType? = null) : Serializable

/**
 * The address to load into the given view, or null when the image has none.
 */
fun AssetImage.urlForViewOrNull(view: View): String? = url
