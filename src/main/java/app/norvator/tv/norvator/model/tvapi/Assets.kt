/*
 * Defines the asset classes for broadcasts, recordings, channels and on-demand items, and decides
 * whether an asset is live right now.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * An asset that is broadcast at a time (a programme or its recording): it ran, runs or will run
 * from startTime to endTime (ms).
 */
open class PastAsset : ShortAsset() {
    /**
     * Together with endTime, this bounds the live window that isLiveStream checks; both stay 0
     * when the JSON omits them.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var channelId: String? = null
}

/** A programme of a channel's guide. */
open class ShortEpg : PastAsset() {
    var channelTitle: String? = null
    var isReplayAvailable: Boolean = false
}

/** A network recording of a programme. */
class ShortPvr : PastAsset()

/** A live channel and the programme it shows now. */
class ShortChannel : ShortAsset() {
    /**
     * The programme on the channel now; null when unset.
     */
    var now: ShortAsset? = null
}

/**
 * An on-demand asset: a film, a series or an episode; "free" ones come with the subscription.
 * pgLevel is its age rating.
 */
open class ShortVod : EpisodeAsset() {
    /**
     * Gson reads and writes this field under the name "free".
     */
    @com.google.gson.annotations.SerializedName("free")
    var included: Boolean = false
    var languages: AssetLanguages? = null
    /**
     * True whenever the inherited seriesId is set.
     */
    val hasSeries: Boolean get() = seriesId != null
}

/** A programme broadcast now, or a channel. */
fun isLiveStream(asset: ShortAsset): Boolean =
    asset is ShortChannel || asset is PastAsset && asset.startTime <= now && now < asset.endTime

/**
 * A channel is always live; a programme from 1000 to 2000 ms is live at now 1500, but not at 2000.
 */
val ShortAsset.isLiveStream: Boolean
    /**
     * The JVM name avoids a clash with the top-level isLiveStream function of the same signature.
     */
    @JvmName("liveStream") get() = isLiveStream(this)
