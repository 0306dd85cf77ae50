package playerdata

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

/**
 * The asset a cast device is to play, and how.
 */
data class PlayerAssetData(
    val asset: ShortAsset,
    val stopMarker: ShortStopMarker?,
    val isLive: Boolean,
    val shouldPause: Boolean,
    val pausePosition: Long?,
    val startingPoint: PlayerStartingPoint?,
    val playlistParam: String?,
    val preferredSubtitle: String?,
    val preferredAudio: String?
)
