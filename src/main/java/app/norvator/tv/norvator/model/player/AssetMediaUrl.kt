package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** A stream of an asset as the player plays it: live or not, from where. */
data class AssetMediaUrl(
    val mediaUrl: MediaUrl,
    val asset: ShortAsset,
    val isLive: Boolean,
    val position: Long,
    val isOffline: Boolean,
    val startingPoint: PlayerStartingPoint
)

/** Builds the request body that tells the server what this player can play. */
interface MediaParametersFactory {
    fun getMediaParametersRequest(continueFrom: String? = null): MediaParametersRequest
}
