/*
 * Maps the PlayerController calls onto one ExoPlayer handed in from outside: play, pause, seek and
 * prepare go straight to the player, while the state flows stay at their start values and the
 * cast, ad, track and recovery hooks return without effect. Reads of position, duration and
 * seekability go to the player on every access, so they stay current without listeners.
 */
package app.player

import android.content.Context
import amplitude.AmplitudeParams
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import ads.AdsManager
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.player.AppModule.PlaybackState
import expertmode.ExpertModeStatsController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.error.ChannelSwitcher
import state.PlayerState
import tracks.Track

/**
 * Plays on this device, in the ExoPlayer the player component builds: the media URL with its DRM
 * licence, from its start position. What only cast or live playback does stays empty here.
 */
class ExoPlayerController(override val exoPlayer: ExoPlayer) : PlayerController {
    override val expertModeStatsController: ExpertModeStatsController? = null
    /**
     * Built as mutable flows but exposed read-only, and this class never sets them, so observers
     * see only IDLE, an empty OSDData and NONE.
     */
    override val playerStateFlow: StateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)
    override val playerErrorsStateFlow: StateFlow<OSDData> = MutableStateFlow(OSDData(""))
    override val expertModePlayerStateFlow: StateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)
    override val isPlayingAd = false
    /**
     * Read from the player on each access, so it follows the current media item.
     */
    override val isSeekable get() = exoPlayer.isCurrentMediaItemSeekable
    override val tracks: List<Track> = emptyList()
    override val availableLanguages: List<String> = emptyList()
    /**
     * The same instance as exoPlayer, so both members drive one player.
     */
    override val player get() = exoPlayer
    override val stopMarker: ShortStopMarker? = null
    override val recoveryStateFlow: StateFlow<PlaybackState> = MutableStateFlow(PlaybackState.NONE)
    /**
     * Both getters ask the player afresh each time, through its durationOrZero and positionOrZero
     * extensions.
     */
    override val duration get() = exoPlayer.durationOrZero()
    override val progress get() = exoPlayer.positionOrZero()

    override fun onStart() {}
    /**
     * Re-prepares whatever media item is already set, without rebuilding it.
     */
    override fun reloadPlayer() = exoPlayer.prepare()
    /**
     * Ends in release(), after which this ExoPlayer can no longer be used.
     */
    override fun onDestroy() = release()
    override fun onAssetChanged(asset: ShortAsset) {}
    override fun setOnQualityChanged(onQualityChanged: (quality: Int, streamBitrate: Int) -> Unit) {}
    override fun onDetach() {}
    override fun seekToPosition(position: Long) = exoPlayer.seekTo(position)
    override fun release() = exoPlayer.release()
    override fun onTrackSelected(track: Track) {}
    override fun onFastForwardIntervals(ffIntervals: List<StreamInterval>) {}
    override fun onPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer.playWhenReady = playWhenReady
    }
    override fun onRestrictionChanged(restriction: Int) {}

    override fun prepareMediaSource(context: Context, assetMediaUrl: AssetMediaUrl, adsCallback: AdsManager.AdsCallback,
                                    recoverReason: PlaybackState?, amplitudeParamsInterface: AmplitudeParams?) {
        val mediaUrl = assetMediaUrl.mediaUrl
        val item = MediaItem.Builder().setUri(mediaUrl.url).setMediaId(assetMediaUrl.asset.id).apply {
            // DRM is configured, with Widevine, only when the media URL carries a licence URL;
            // without one the item has no DRM configuration.
            mediaUrl.drm?.licenseUrl?.let { setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(it).build()) }
        }.build()
        // Replaces any item already set; a missing start position starts at 0 ms, the beginning.
        exoPlayer.setMediaItem(item, assetMediaUrl.startPosition ?: 0L)
        // Set before prepare(), so an item that isn't paused starts as soon as it is ready, while
        // a paused one loads and waits for resume().
        exoPlayer.playWhenReady = !assetMediaUrl.isPaused
        exoPlayer.prepare()
    }

    override suspend fun recoverPlayback(context: Context, assetMediaUrl: AssetMediaUrl, recoverReason: PlaybackState?,
                                         adsCallback: AdsManager.AdsCallback, amplitudeParamsInterface: AmplitudeParams?) {}

    override fun setDisallowFastForward(disallowFastForward: Boolean) {}

    /**
     * Starts nothing; on this controller media begins only through prepareMediaSource.
     */
    override suspend fun startAssetPlaybackOf(asset: ShortAsset, stopMarker: ShortStopMarker?, isLive: Boolean, startingPoint: PlayerStartingPoint?,
                                              playlistParam: String?, shouldPause: Boolean, pausePosition: Long?, preferredSubtitles: String?,
                                              preferredAudio: String?) {}

    /**
     * Relative to the current position: at 60,000 ms, a deltaSeek of -10,000 seeks to 50,000 ms.
     */
    override fun seekBy(deltaSeek: Long) = exoPlayer.seekTo(exoPlayer.currentPosition + deltaSeek)
    /**
     * Takes an Int of milliseconds, so it reaches at most 2,147,483,647 ms, about 596 hours.
     */
    override fun seekTo(newProgress: Int) = exoPlayer.seekTo(newProgress.toLong())
    override fun setContinueFromPinResult(continueFromPinResult: Boolean) {}
    /**
     * play() sets playWhenReady to true, the same flag prepareMediaSource and onPlayWhenReady set.
     */
    override fun resume() = exoPlayer.play()
    /**
     * Always null, whatever the channel or direction.
     */
    override suspend fun getAdjacentChannel(channelId: String, direction: ChannelSwitcher.ChannelDirection): ShortChannel? = null
    override fun stopAds() {}
}
