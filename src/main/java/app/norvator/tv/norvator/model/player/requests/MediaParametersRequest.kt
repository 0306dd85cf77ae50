package app.norvator.tv.norvator.model.player.requests

import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.player.PlayerInfo

/**
 * What the player can play and over which network, sent with a play request.
 */
data class MediaParametersRequest(val player: PlayerInfo?, val networkType: ConnectionType?, val continueFrom: String?)
