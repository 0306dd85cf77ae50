/*
 * Carries what the player needs to start an asset: the resolved media URL with its request times
 * and start options. It also holds the timeline cue kinds, and the player and device capabilities
 * sent when media parameters are requested.
 */
package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import device.DeviceCapabilities

/**
 * The media URL of the asset the player is to play, and where and how it starts.
 */
data class AssetMediaUrl(
    val mediaUrl: MediaUrl,
    val asset: ShortAsset,
    val isRestart: Boolean,
    val startPosition: Long?,
    val isPaused: Boolean,
    val mediaUrlRequestTime: Long,
    val startingPoint: PlayerStartingPoint,
    val mediaUrlRequestTimestamp: Long,
    val isExpertMode: Boolean
)

/**
 * CREDITS is the only kind; EventTimelineCue.type is nullable, so a cue may carry no kind.
 */
enum class TimelineCueType { CREDITS }

/**
 * A marked moment of the media, such as where the credits start; position in milliseconds.
 */
data class EventTimelineCue(val type: TimelineCueType?, val position: Long)

/**
 * Builds the request that describes the player for a play request; continueFrom stays null unless
 * a caller passes it.
 */
interface MediaParametersFactory {
    fun getMediaParametersRequest(continueFrom: String? = null): app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
}

/**
 * Names and versions the player and attaches what it can play.
 */
data class PlayerInfo(val name: String, val version: String, val capabilities: PlayerCapabilities)

/**
 * drm and codecs list what is supported; securityLevel and smartLibVersion may be absent; device
 * wraps DeviceCapabilities.
 */
data class PlayerCapabilities(
    val drm: List<String>,
    val securityLevel: String?,
    val smartLibVersion: String?,
    val adaptiveStreaming: Boolean,
    val hdr: Boolean,
    val maxResolution: String,
    val codecs: List<String>,
    val device: DeviceCapabilities
)
