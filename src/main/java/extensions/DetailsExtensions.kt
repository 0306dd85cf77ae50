/*
 * Helpers for the details page: AssetUtils reads a label key, subtitle and broadcast length from
 * an asset, and the extensions inflate, fade, size and fill views. None of them keeps state; each
 * works only on what it is given.
 */
package extensions

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

/** Texts and numbers the details header shows of an asset. */
object AssetUtils {
    class Info(val label: String?, val title: String?)

    /** The asset's kind as a label key. */
    fun getAssetInfos(asset: ShortAsset): List<Info>? = asset.type?.let { listOf(Info("sg.ui.asset.type.${it.type}", null)) }

    /** The series and episode of an episode. */
    fun getAssetSubtitle(asset: ShortAsset): CharSequence? = (asset as? EpisodeAsset)?.seriesTitle

    /** Length in ms of a broadcast; null when unknown. */
    fun getDuration(asset: ShortAsset): Long? = (asset as? PastAsset)?.let { it.endTime - it.startTime }?.takeIf { it > 0 }
}

/** A plain shape shown while a picture loads. */
object Placeholders {
    fun create(context: Context): Drawable = ColorDrawable(ContextCompat.getColor(context, nl.streamgroup.telesat.R.color.bottom_bar))
}

/** A view inflated into its parent fills the parent's width. */
fun ViewGroup.applyDefaults(view: View) {
    // Existing layout params are kept; only a group with none gets full width and content height.
    layoutParams = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun ViewGroup.inflateInto(layout: Int, attach: Boolean): View = LayoutInflater.from(context).inflate(layout, this, attach)

fun TextView.applyTextStyle(style: Int) = TextViewCompat.setTextAppearance(this, style)

/** Shows fadeIn and hides fadeOut. */
fun crossFade(fadeIn: View?, fadeOut: View?) {
    // Starting from alpha 0 makes the view fade in even if it was already showing.
    fadeIn?.apply { alpha = 0f; visibility = View.VISIBLE; animate().alpha(1f) }
    // GONE is set only when the fade ends, so the view keeps its space during the animation.
    fadeOut?.animate()?.alpha(0f)?.withEndAction { fadeOut.visibility = View.GONE }
}

/**
 * A null view, a view that isn't shown and a view clipped entirely out of sight all count as off
 * screen.
 */
fun View?.isOnScreen(): Boolean = this != null && isShown && getGlobalVisibleRect(Rect())

fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // A view whose params carry no margins is left as it is.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // A null argument keeps that side's current margin, so setMargins(top = 8) changes only the
    // top.
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** The watched share of the asset: the stop marker's, or for a live broadcast the time passed. */
fun ProgressBar.setProgress(stopMarker: ShortStopMarker?, asset: ShortAsset, isLive: Boolean) {
    max = 100
    progress = when {
        // For a broadcast from 1000 to 5000 ms with now at 2000, this gives 1000 * 100 / 4000 =
        // 25; the end-after-start check keeps the divisor above zero.
        isLive && asset is PastAsset && asset.endTime > asset.startTime -> ((now - asset.startTime) * 100 / (asset.endTime - asset.startTime)).toInt()
        // Position 30 of duration 120 gives 25; a null or non-positive duration falls through to
        // 0.
        stopMarker?.position != null && (stopMarker.duration ?: 0) > 0 -> (stopMarker.position * 100 / stopMarker.duration!!).toInt()
        else -> 0
    }
}

fun TextView.setTextOrHide(value: CharSequence?) {
    // Null, empty or whitespace-only text hides the view, and the text is still set, so an old
    // value never lingers.
    visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
    text = value
}
