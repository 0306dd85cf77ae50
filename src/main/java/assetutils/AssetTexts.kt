/*
 * Turns asset fields into short display texts, icon names and styled spans for asset rows. The
 * text helpers return null or an empty text when a field is missing. The Context extensions append
 * to a caller's SpannableStringBuilder and span only the part they add.
 */
package assetutils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.tvapi.AssetLanguages
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isLiveStream as isAssetLiveStream

/** The text under an asset's title: its genres. */
object DescriptionText {
    /**
     * An empty or blank joined result gives null.
     */
    fun of(asset: ShortAsset, context: Context): CharSequence? = asset.genres?.joinToString(", ")?.takeIf { it.isNotBlank() }
}

/** How long a broadcast runs, as "1h 30m" or "45m"; empty when unknown. */
fun ShortAsset.durationText(): String {
    // Only a PastAsset has times; any other asset counts as 0 minutes. Dividing by 60000 treats
    // the difference as milliseconds and truncates, so 5 430 000 ms gives 90 minutes.
    val minutes = ((this as? PastAsset)?.let { it.endTime - it.startTime } ?: 0) / 60000
    return when {
        // An end time at or before the start also gives empty text.
        minutes <= 0 -> ""
        // e.g. 90 minutes gives "1h 30m", and 120 gives "2h 0m".
        minutes >= 60 -> "${minutes / 60}h ${minutes % 60}m"
        else -> "${minutes}m"
    }
}

/**
 * An episode without an episode number gives null.
 */
fun ShortAsset.episodeTitle(): String? = (this as? EpisodeAsset)?.takeIf { it.seriesEpisode != null }?.title

fun ShortAsset.hasTrailer(): Boolean = trailer == true

val ShortAsset.isLiveStream: Boolean get() = isAssetLiveStream(this)

fun ShortAsset.labelIconCount(): Int = overlays.size

/**
 * e.g. a pgLevel of 12 gives "pg12". Non-VOD assets and a missing level give null.
 */
fun ShortAsset.ratingIcon(): String? = (this as? ShortVod)?.pgLevel?.let { "pg$it" }

/**
 * Null when the audio list is missing or empty.
 */
fun AssetLanguages.languageIcon(): String? = audio?.firstOrNull()

/**
 * Returns a fixed name whenever any subtitle exists; it does not return the language itself.
 */
fun ShortVod.subtitleIcon(languages: AssetLanguages): String? = languages.subtitles?.takeIf { it.isNotEmpty() }?.let { "subtitles" }

/**
 * Only more than one audio track counts; a single track gives null.
 */
fun ShortVod.audioIcon(languages: AssetLanguages): String? = languages.audio?.takeIf { it.size > 1 }?.let { "audio" }

/** The asset to play from a position (ms) of its duration. */
fun ShortAsset.withPlaybackPosition(position: Long, duration: Long): ShortAsset = this

/** Appends count label dots of the given size. */
fun Context.appendLabelIcons(count: Int, iconSize: Int, builder: SpannableStringBuilder) = repeat(count) {
    // A new oval drawable for each dot, iconSize pixels square and in the accent colour. setBounds
    // is what gives the ImageSpan its size, since the span measures the drawable by its bounds.
    val dot = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(ContextCompat.getColor(this@appendLabelIcons, nl.streamgroup.telesat.R.color.accent)); setBounds(0, 0, iconSize, iconSize) }
    val start = builder.length
    // The dot needs a character to draw over, so each ImageSpan covers exactly one appended space.
    // A count of zero or less appends nothing.
    builder.append(" ")
    builder.setSpan(ImageSpan(dot), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Appends the icon names in the colour, with dots between them when asked. */
fun Context.appendIconLabels(icons: List<String>, builder: SpannableStringBuilder, colorRes: Int, withDots: Boolean) {
    val start = builder.length
    builder.append(icons.joinToString(if (withDots) " · " else " "))
    // The colour covers only the text appended here, not what the builder held before.
    builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, colorRes)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
