/*
 * Declares the one surface the player screen uses, whichever engine plays: state arrives through
 * StateFlows, commands go through plain and suspending methods, and ExoPlayerController implements
 * it over a local ExoPlayer.
 */
package app.player

import android.content.Context
import amplitude.AmplitudeParams
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.player.AppModule.PlaybackState
import ads.AdsManager
import expertmode.ExpertModeStatsController
import kotlinx.coroutines.flow.StateFlow
import player.error.ChannelSwitcher
import state.PlayerState
import tracks.Track

/**
 * What the player screen drives playback through, on this device or on a cast device.
 */
interface PlayerController {
    /**
     * Nullable, for controllers that keep no expert-mode statistics; ExoPlayerController returns
     * null.
     */
    val expertModeStatsController: ExpertModeStatsController?
    val playerStateFlow: StateFlow<PlayerState>
    val playerErrorsStateFlow: StateFlow<OSDData>
    val expertModePlayerStateFlow: StateFlow<PlayerState>
    val isPlayingAd: Boolean
    val isSeekable: Boolean
    val tracks: List<Track>
    val availableLanguages: List<String>
    /**
     * exoPlayer and player are both nullable; ExoPlayerController returns the same instance from
     * each.
     */
    val exoPlayer: ExoPlayer?
    val player: ExoPlayer?
    val stopMarker: ShortStopMarker?
    val recoveryStateFlow: StateFlow<PlaybackState>
    /**
     * duration and progress are read on demand; ExoPlayerController takes them from its ExoPlayer
     * each time.
     */
    val duration: Long
    val progress: Long

    fun onStart()
    fun reloadPlayer()
    /**
     * ExoPlayerController routes onDestroy to release, so the screen's teardown frees the player.
     */
    fun onDestroy()
    fun onAssetChanged(asset: ShortAsset)
    fun setOnQualityChanged(onQualityChanged: (quality: Int, streamBitrate: Int) -> Unit)
    fun onDetach()
    /**
     * There are three seeks: seekToPosition and seekTo jump to an absolute position, as a Long or
     * an Int, while seekBy moves relative to the current one.
     */
    fun seekToPosition(position: Long)
    fun release()
    fun onTrackSelected(track: Track)
    fun onFastForwardIntervals(ffIntervals: List<StreamInterval>)
    fun onPlayWhenReady(playWhenReady: Boolean)
    fun onRestrictionChanged(restriction: Int)
    /**
     * Sets up playback of an AssetMediaUrl; ExoPlayerController loads it, applies its pause flag
     * and prepares the player at once.
     */
    fun prepareMediaSource(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: AdsManager.AdsCallback,
        recoverReason: PlaybackState?,
        amplitudeParamsInterface: AmplitudeParams?
    )
    /**
     * Suspends, and takes the PlaybackState that calls for recovery.
     */
    suspend fun recoverPlayback(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: PlaybackState?,
        adsCallback: AdsManager.AdsCallback,
        amplitudeParamsInterface: AmplitudeParams?
    )
    fun setDisallowFastForward(disallowFastForward: Boolean)
    /**
     * Suspends; CastMirrorController calls it with its saved position as pausePosition and
     * shouldPause false.
     */
    suspend fun startAssetPlaybackOf(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint?,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
    )
    fun seekBy(deltaSeek: Long)
    fun seekTo(newProgress: Int)
    fun setContinueFromPinResult(continueFromPinResult: Boolean)
    fun resume()
    suspend fun getAdjacentChannel(channelId: String, direction: ChannelSwitcher.ChannelDirection): ShortChannel?
    fun stopAds()
}
