package app.norvator.tv.norvator.model.player.response

import app.norvator.tv.norvator.model.player.MediaDRMInfo

/**
 * Where and how an asset plays: the stream, its type, its DRM and when it starts.
 */
data class MediaUrl(
    val url: String?,
    val mediaType: String?,
    val externalId: String?,
    val start: String?,
    val drm: MediaDRMInfo?
)
