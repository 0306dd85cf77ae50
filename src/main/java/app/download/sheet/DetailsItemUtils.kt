/*
 * Extension helpers for a DetailsItem that use its episode when present and its short asset
 * otherwise, plus text binding that hides a TextView for a null or blank string; DetailsItemUtils
 * exposes them as plain functions.
 */
package app.download.sheet

import android.view.View
import android.widget.TextView
import app.navigation.ResourceUtils
import app.prefs.findOfferId
import app.prefs.formatOfferId
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.isLiveStream as isShortAssetLiveStream

private fun DetailsItem.isLiveStream(): Boolean {
    val asset = episode ?: shortAsset
    return asset.isShortAssetLiveStream
}

private fun TextView.setShortenedText(string: String?) {
    visibility = if (string.isNullOrBlank()) View.GONE else View.VISIBLE
    // Text is capped at the length ResourceUtils gives for this context; a blank non-null string
    // is still set while the view stays gone.
    text = string?.shortenedText(ResourceUtils.getMaxTextLength(context))
}

fun DetailsItem.getOfferId(): Long? = (episode ?: shortAsset)
    .findOfferId(rentModel?.offerIds)

fun DetailsItem.getOfferIdText(): String? = getOfferId()?.formatOfferId()

/** The helpers above, for the details header. */
object DetailsItemUtils {
    fun isLiveStream(item: DetailsItem): Boolean = item.isLiveStream()

    fun bindText(view: TextView, text: String?) = view.setShortenedText(text)

    fun getOfferIdText(item: DetailsItem): String? = item.getOfferIdText()
}
