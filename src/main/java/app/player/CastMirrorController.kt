/*
 * Moves local playback onto the cast device in one suspending call, reporting the connection state
 * to the repository first and then handing the asset to the Chromecast controller.
 */
package app.player

import android.app.Application
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.player.cast.CastPlayback
import app.player.cast.ChromecastPlayerController
import cast.CastDeviceRepository
import cast.CastState
import com.google.android.gms.cast.framework.CastContext
import flavor.FlavorConstants
import mirror.MirrorHandler

/**
 * Moves playback to the cast device: casts the asset playing here from its position, on the
 * flavour's receiver application, and reports the cast device to the repository.
 */
class CastMirrorController(
    private val mirrorHandler: MirrorHandler,
    private val application: Application,
    private val castContext: CastContext?,
    private val flavorConstants: FlavorConstants,
    val controller: ChromecastPlayerController
) {
    suspend fun mirror(asset: ShortAsset, isLive: Boolean, position: Long?, castDeviceRepository: CastDeviceRepository) {
        // Set before the session lookup and the load, so casting uses the flavour's default
        // receiver id; with no CastContext this step is skipped.
        castContext?.setReceiverApplicationId(flavorConstants.defaultChromecastId())
        // Without current playback, the repository is told STATE_NOT_CONNECTED with no device
        // name, and nothing is cast.
        val device = CastPlayback.current(application) ?: return castDeviceRepository.onCastStateChanged(CastState.STATE_NOT_CONNECTED, null)
        castDeviceRepository.onCastStateChanged(CastState.STATE_CONNECTED, device.deviceName)
        // position travels as pausePosition, with shouldPause false; no stop marker, starting
        // point, playlist or track preferences are passed.
        controller.startAssetPlaybackOf(asset, null, isLive, null, null, false, position, null, null)
    }
}
