/*
 * Models the play response: the stream and its DRM, heartbeat renewal, the live cue point and the
 * timeline cues. It also has a wrapper that keeps the response together with the times it was
 * requested.
 */
package app.norvator.tv.norvator.model.player.response

import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.MediaDRMInfo

/**
 * Where and how an asset plays: the stream, its type, its DRM and when it starts.
 */
data class MediaUrl(
    val url: String?,
    val mediaType: String?,
    val externalId: String?,
    val start: String?,
    val drm: MediaDRMInfo?,
    val continueFrom: String? = null,
    val heartbeat: Heartbeat? = null,
    val cuePoint: CuePoint? = null,
    val eventTimeline: List<EventTimelineCue>? = null
)

/**
 * The server that renews the playback's heartbeat token, and the token to renew.
 */
data class Heartbeat(val heartbeatUrl: String, val heartbeatToken: String)

/**
 * Where a live channel's stream meets the programme: overlap is the offset in milliseconds.
 */
class CuePoint(private val overlap: Long?) {
    /**
     * Returns the overlap exactly as constructed; null when unset.
     */
    fun getOverlap() = overlap
}

/**
 * Keeps a MediaUrl with both request times, the same pair that AssetMediaUrl carries.
 */
data class MediaUrlTimeData(val mediaUrl: MediaUrl, val mediaUrlRequestTime: Long, val mediaUrlRequestTimestamp: Long)
