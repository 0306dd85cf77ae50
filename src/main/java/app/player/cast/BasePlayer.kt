/*
 * Shared base for cast players: the abstract members left to subclasses cover playback control
 * (pausing, seeking, loading a stream, tracks), while this class keeps progress and duration,
 * answers most PlayerController calls with fixed values or no-ops, and exposes state through
 * shared and state flows. Starting playback launches a coroutine on the injected scope that, on
 * each ticker value, publishes a PlayerAssetData built from the call's arguments and the stored
 * language preferences. Asset lookups go through the TV API transaction: loadCastAsset fetches an
 * asset by id, then its channel and series, and assembles a CastAsset. All seeking ends in the
 * subclass's seekToMillis.
 */
package app.player.cast

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import amplitude.AmplitudeParams
import app.player.PlayerController
import app.player.AppModule.PlaybackState
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import ads.AdsManager
import cast.CastDeviceRepository
import app.prefs.Preferences
import common.channelIdOf
import events.AdsCastEvent
import events.AssetLabels
import events.CuePointsEvent
import expertmode.ExpertModeStatsController
import flows.LifecycleScopes
import language.LanguageUtils
import mirror.MirrorHandler
import player.error.ChannelSwitcher
import playerdata.PlayerAssetData
import state.PlayerState
import streams.StreamTypeResolver
import tracks.Track
import devices.Transaction
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Subclasses must implement seekToMillis and togglePause, since seekBy, seekTo and resume all
 * route through them.
 */
abstract class BasePlayer(
    protected val scope: CoroutineScope,
    private val mirrorHandler: MirrorHandler,
    protected val tvApiTransaction: Transaction,
    protected val castDevicesRepository: CastDeviceRepository,
    protected val sharedPrefs: Preferences,
) : PlayerController {

    /**
     * seekBy reads this to decide whether a live-offset jump applies; it is public and mutable, so
     * whoever sets it controls that choice.
     */
    var currentlyPlayingAsset: CastAsset? = null
    abstract val currentAsset: CastAsset?
    private var disallowFastForward: Boolean = false
    /**
     * These back duration and progress; nothing in this class writes them, so they stay 0 until
     * set from outside, and seekBy then starts from 0.
     */
    var lastDuration = 0L
    var lastProgress = 0L
    /**
     * Holds the coroutine from the latest startAssetPlaybackOf so that the next call can cancel it
     * before launching another.
     */
    private var job: Job? = null
    override val expertModeStatsController: ExpertModeStatsController? = null

    /**
     * This flow has no replay or buffer, so each emit suspends until every current collector takes
     * the value, and a value emitted while nobody collects is dropped.
     */
    protected val _playerAssetData = MutableSharedFlow<PlayerAssetData>()
    val playerAssetData: Flow<PlayerAssetData> = _playerAssetData
    /**
     * A replay of 1 lets a collector that subscribes late still get the last track list,
     * restriction and ad intervals; refreshFfRestrictions overwrites the first two.
     */
    protected val _mediaTrackData = MutableSharedFlow<ArrayList<Track>>(replay = 1)
    val mediaTrackData: Flow<ArrayList<Track>> = _mediaTrackData
    protected val _ffRestrictions = MutableSharedFlow<AssetLabels?>(replay = 1)
    val ffRestrictions: Flow<AssetLabels?> = _ffRestrictions
    private var continueFromPinResult = false

    protected val _adsStreamIntervals = MutableSharedFlow<List<StreamInterval>>(replay = 1)
    val adsStreamIntervals: Flow<List<StreamInterval>> = _adsStreamIntervals
    /**
     * These state flows start at null and, being StateFlow, skip an update equal to the current
     * value.
     */
    protected val _adsCastDataEvent = MutableStateFlow<AdsCastEvent?>(null)
    val adsCastDataEvent: Flow<AdsCastEvent?> = _adsCastDataEvent
    protected val _cuePointsDataEvent = MutableStateFlow<CuePointsEvent?>(null)
    val cuePointsDataEvent: Flow<CuePointsEvent?> = _cuePointsDataEvent

    override val playerStateFlow: MutableStateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)
    override val playerErrorsStateFlow: StateFlow<OSDData> = MutableStateFlow(OSDData(""))
    override val expertModePlayerStateFlow: StateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)
    private val _recoveryStateFlow: StateFlow<PlaybackState> = MutableStateFlow(PlaybackState.NONE)

    abstract val selectedLanguage: String?
    abstract val isLive: Boolean

    abstract val playlistParam: String?
    abstract val streamType: StreamType?

    abstract val pausePosition: Long?

    override fun onStart() {
        // NOOP
    }

    override fun reloadPlayer() {}

    override fun onDestroy() {}

    /**
     * These are fixed answers (never in an ad, always seekable) that a subclass may override.
     */
    override val isPlayingAd: Boolean get() = false

    override val isSeekable: Boolean get() = true

    override fun onAssetChanged(asset: ShortAsset) {
        // NOOP
    }

    override fun setOnQualityChanged(onQualityChanged: (quality: Int, streamBitrate: Int) -> Unit) {}

    abstract fun togglePause(force: Boolean, doOnRestart: () -> Unit = {})

    override fun onDetach() {}

    abstract fun seekToMillis(timeMillis: Long)

    override fun seekToPosition(position: Long) {}

    override fun release() {}

    override fun onTrackSelected(track: Track) {}

    override fun onFastForwardIntervals(ffIntervals: List<StreamInterval>) {}

    override fun onPlayWhenReady(playWhenReady: Boolean) {}

    override fun onRestrictionChanged(restriction: Int) {}

    override val tracks: List<Track> get() = emptyList()
    override val availableLanguages: List<String> get() = emptyList()
    override val exoPlayer: ExoPlayer? get() = null
    override val player: ExoPlayer? get() = null
    override val stopMarker: ShortStopMarker? get() = null

    abstract fun playAsset(castAsset: CastAsset)

    abstract fun onUserLeave()

    abstract fun onDispose()

    abstract fun stopPlayback()

    abstract fun runAfterResume(doAfterOnResumeController: () -> Unit)

    abstract fun loadStream(
        currentAsset: CastAsset?,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset?, GenericErrorResponse?) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    )

    override fun prepareMediaSource(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: AdsManager.AdsCallback,
        recoverReason: PlaybackState?,
        amplitudeParamsInterface: AmplitudeParams?
    ) {
        // NOOP
    }

    override suspend fun recoverPlayback(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: PlaybackState?,
        adsCallback: AdsManager.AdsCallback,
        amplitudeParamsInterface: AmplitudeParams?
    ) {

    }

    override fun setDisallowFastForward(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    abstract fun setTracksListener(setTracks: (tracks: ArrayList<Track>) -> Unit)

    abstract fun selectTracks(ids: LongArray)


    override val recoveryStateFlow: StateFlow<PlaybackState> get() = _recoveryStateFlow

    override suspend fun startAssetPlaybackOf(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint?,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
    ) {
        // Cancelling first means a quick series of calls publishes only the latest asset, as long
        // as the earlier job had not yet reached its first tick.
        job?.cancel()
        // Publishes the asset data once the cast delay has passed
        job = scope.launch {
            // Each value the ticker produces leads to one emit in PlayerAssetUpdater, which
            // ignores the value itself; the collect keeps running until job is cancelled or the
            // ticker completes.
            LifecycleScopes.tickerFlow(CAST_DELAY_MILLIS, TimeUnit.MILLISECONDS).collect(
                PlayerAssetUpdater(
                    player = this@BasePlayer,
                    asset = asset,
                    marker = stopMarker,
                    playlistParam = playlistParam,
                    startingPoint = startingPoint,
                    preferredAudio = preferredAudio,
                    preferredSubtitles = preferredSubtitles,
                    isLive = isLive,
                    pausePosition = pausePosition,
                    shouldPause = shouldPause
                )
            )
        }
    }

    /**
     * Example of the fallback: progress 30,000 and deltaSeek 10,000 seek to 40,000; nothing clamps
     * here, so a delta of -50,000 from 30,000 passes -20,000 to seekToMillis.
     */
    override fun seekBy(deltaSeek: Long) {
        // Past assets on live TV jump to the live position, everything else moves by the delta from the current progress
        seekToMillis(
            timeMillis = currentlyPlayingAsset?.let {
                currentlyPlayingAsset?.asset?.let { asset ->
                    if (currentlyPlayingAsset?.streamType == StreamType.LIVE_TV && asset is PastAsset) {
                        // This is the offset of now from the programme start, in the units of
                        // getNow and startTime. For example, start 1,000,000 and now 1,600,000
                        // gives 600,000. Any other case yields null and falls through to progress plus the delta.
                        now - asset.startTime
                    } else null
                }
            } ?: (progress + deltaSeek)
        )
    }

    /**
     * Widens the Int to Long so an absolute position takes the same seekToMillis path as seekBy.
     */
    override fun seekTo(newProgress: Int) {
        seekToMillis(newProgress.toLong())
    }

    override fun setContinueFromPinResult(continueFromPinResult: Boolean) {
        this.continueFromPinResult = continueFromPinResult
    }

    /**
     * Resuming is togglePause with force false and the default empty doOnRestart.
     */
    override fun resume() {
        togglePause(false)
    }

    override val duration: Long get() = lastDuration

    override val progress: Long get() = lastProgress

    protected fun connectedDeviceName(): String? = castDevicesRepository.getConnectedDeviceName()

    /**
     * Turns each ticker value into one PlayerAssetData; the player reference gives it the
     * protected flow and the preferences.
     */
    private inner class PlayerAssetUpdater(
        private val player: BasePlayer,
        private val asset: ShortAsset,
        private val marker: ShortStopMarker?,
        private val isLive: Boolean,
        private val shouldPause: Boolean,
        private val pausePosition: Long?,
        private val startingPoint: PlayerStartingPoint?,
        private val playlistParam: String?,
        private val preferredSubtitles: String?,
        private val preferredAudio: String?,
    ) : FlowCollector<Long> {
        // Preferences are read at every emit, so a language stored after startAssetPlaybackOf
        // still applies; the caller's preferredSubtitles and preferredAudio are used only when
        // resolveLanguage returns null.
        override suspend fun emit(value: Long) {
            // This suspends while collectors take the value, because the flow has no buffer.
            player._playerAssetData.emit(
                PlayerAssetData(
                    asset = asset,
                    stopMarker = marker,
                    isLive = isLive,
                    shouldPause = shouldPause,
                    pausePosition = pausePosition,
                    startingPoint = startingPoint,
                    playlistParam = playlistParam,
                    preferredSubtitle = LanguageUtils.resolveLanguage(
                        player.sharedPrefs.getSubtitleLanguage(),
                        player.sharedPrefs.languageCode
                    ) ?: preferredSubtitles,
                    preferredAudio = LanguageUtils.resolveLanguage(
                        player.sharedPrefs.getAudioLanguage(),
                        player.sharedPrefs.languageCode
                    ) ?: preferredAudio
                )
            )
        }
    }

    /**
     * Returns null when the VOD has no seriesId or the series fetch fails; loadCastAsset then
     * keeps the CastAsset it already built.
     */
    private suspend fun loadVodCastAsset(
        vodAsset: ShortVod,
        playlistParam: String?,
    ): CastAsset? {
        return vodAsset.seriesId?.let { seriesId ->
            val seriesAsset =
                fetchAssetById(seriesId) ?: return null
            // This writes into the passed VOD, which is the same object held by loadCastAsset's
            // first CastAsset, so the title is also visible there if that one is returned.
            vodAsset.seriesTitle = seriesAsset.title
            // Here the channel slot is null and the type is always VOD, whatever type the caller
            // passed to loadCastAsset.
            return CastAsset(
                vodAsset,
                null,
                seriesAsset,
                StreamType.VOD,
                playlistParam
            )
        }
    }

    /**
     * Builds a [CastAsset] for the given id, filling in its channel and series where available.
     */
    suspend fun loadCastAsset(
        assetId: String,
        type: StreamType?,
        playlistParam: String?,
    ): CastAsset? {
        // Up to three fetches run one after another: the asset, then its channel, then its series.
        val asset = fetchAssetById(assetId) ?: return null
        // An explicit type wins; otherwise resolveStreamType decides.
        val resolvedType = type ?: resolveStreamType(asset)
        // A channel asset is its own channel; for any other asset the channel id comes from
        // channelIdOf, and a missing id or a failed fetch leaves the channel null.
        val channel = (asset as? ShortChannel) ?: channelIdOf(asset)?.let { fetchAssetById(it) }
        val seriesAsset = (asset as? EpisodeAsset)?.seriesId?.let { fetchAssetById(it) }
        // For a channel, the stored asset is its now value, or the channel itself when that is
        // null; the channel slot keeps the value only if it really is a ShortChannel.
        val castAsset = CastAsset(
            (asset as? ShortChannel)?.now ?: asset,
            channel as? ShortChannel,
            seriesAsset,
            resolvedType,
            playlistParam
        )
        // Only a VOD whose hasSeries is true triggers the extra series lookup; every other asset
        // returns the first CastAsset.
        val vod = castAsset.asset as? ShortVod ?: return castAsset
        if (!vod.hasSeries) return castAsset
        return loadVodCastAsset(vod, playlistParam) ?: castAsset
    }

    /**
     * The subclass's streamType takes precedence; StreamTypeResolver is used only when it is null
     * and receives the subclass's isLive.
     */
    private fun resolveStreamType(asset: ShortAsset): StreamType =
        streamType ?: StreamTypeResolver.resolve(asset, isLive)

    /**
     * A null result makes loadCastAsset or loadVodCastAsset return null, or leaves the channel or
     * series empty.
     */
    private suspend fun fetchAssetById(tvapiId: String): ShortAsset? =
        tvApiTransaction.getAsset(tvapiId).getData()

    /**
     * Always null, so channel switching in either direction finds no neighbour at this level.
     */
    override suspend fun getAdjacentChannel(
        channelId: String,
        direction: ChannelSwitcher.ChannelDirection
    ): ShortChannel? = null

    companion object {
        /**
         * This is passed to tickerFlow together with TimeUnit.MILLISECONDS.
         */
        private const val CAST_DELAY_MILLIS = 1500L
    }

    override fun stopAds() {}

    /**
     * Resets both replayed values, so a collector that subscribes afterwards sees no restriction
     * and an empty track list instead of the previous asset's.
     */
    suspend fun refreshFfRestrictions() {
        _ffRestrictions.emit(null)
        _mediaTrackData.emit(ArrayList())
    }
}
