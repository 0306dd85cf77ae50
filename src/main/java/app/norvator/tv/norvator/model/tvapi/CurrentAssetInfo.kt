/*
 * Holds what the player and details screens pass around about an asset, plus trailer data and
 * ISO-8601 parsing into epoch milliseconds. In timeInMillis, any parse failure becomes null rather
 * than an exception. CurrentAssetInfo can be Serializable only because ShortAsset is.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable
import java.time.Instant

/**
 * The asset the player shows, handed to the player and back to the screen that opened it.
 */
data class CurrentAssetInfo(val asset: ShortAsset, val autoPlay: Boolean, val playlist: String?, val isFreshActivityStart: Boolean) : Serializable

/**
 * The asset played or shown, with the channel and series it belongs to; the details page shows the episode's info when set.
 */
data class AssetData(val programOrEpisode: ShortAsset, val channel: ShortAsset?, val series: ShortAsset?, val shouldShowEpisodeInfo: Boolean = false)

/**
 * A trailer; a fake trailer is a part of the asset itself played from its starting position.
 */
open class ShortTrailer : ShortAsset() {
    /**
     * Null when no start position was given.
     */
    var startingPosition: Long? = null
    var fake: Boolean = false

    /**
     * Returns the fake flag as it was set.
     */
    fun isFakeTrailerAsset() = fake
}

/** An ISO-8601 time as milliseconds, or null when it isn't one. */
fun String.timeInMillis(): Long? = runCatching { Instant.parse(this).toEpochMilli() }.getOrNull()
