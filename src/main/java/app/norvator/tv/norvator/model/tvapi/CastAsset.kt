/*
 * Packs an asset for casting with its channel, series and stream kind.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * An asset as a cast device plays it: with its channel, its series and its stream type.
 */
data class CastAsset(val asset: ShortAsset, val channel: ShortChannel?, val series: ShortAsset?, val streamType: StreamType, val playlistParam: String?)

/**
 * Live television or on-demand playback.
 */
enum class StreamType { LIVE_TV, VOD }
