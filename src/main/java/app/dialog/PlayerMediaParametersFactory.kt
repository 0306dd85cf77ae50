/*
 * Builds a media parameters request from the player's name, version and capabilities, the current
 * connection type and an optional continueFrom value. Capabilities come from static player
 * settings, the smart library manager and the current device. All values are read again on each
 * call, so nothing is cached between requests.
 */
package app.dialog

import android.net.ConnectivityManager
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerCapabilities
import app.norvator.tv.norvator.model.player.PlayerInfo
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import device.DeviceCapabilities
import network.NetworkReceiver
import playback.PlayerSettings
import smartlib.SmartLibManager

class PlayerMediaParametersFactory(private val connectivityManager: ConnectivityManager, private val smartLibManager: SmartLibManager) : MediaParametersFactory {

    /**
     * continueFrom is passed through unchanged, including null. The literal true fills a fixed
     * capability slot. The connection type is looked up through the injected ConnectivityManager
     * every time.
     */
    override fun getMediaParametersRequest(continueFrom: String?) = MediaParametersRequest(
            PlayerInfo(
                    PlayerSettings.playerName(),
                    PlayerSettings.playerVersion(),
                    PlayerCapabilities(
                            PlayerSettings.supportedDrm(),
                            PlayerSettings.securityLevel(),
                            smartLibManager.smartLibVersion(),
                            true,
                            PlayerSettings.supportsHdr(),
                            PlayerSettings.maxResolution(),
                            PlayerSettings.supportedCodecs(),
                            DeviceCapabilities.current()
                    )
            ),
            NetworkReceiver.connectionInfo(connectivityManager).type,
            continueFrom
    )
}
