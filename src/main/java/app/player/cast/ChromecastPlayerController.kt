/*
 * Listens to the asset data the base player publishes. For each new value it copies the settings
 * into fields, resolves a CastAsset and loads it through whatever CastPlayback the playback
 * function returns at that moment. Pause, seek, stop and track choices also go to that function's
 * result, so they do nothing while there is no session. Actions queued with runAfterResume wait
 * until resume() runs them or onUserLeave drops them.
 */
package app.player.cast

import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.prefs.Preferences
import cast.CastDeviceRepository
import devices.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mirror.MirrorHandler
import org.json.JSONObject
import tracks.Track

/**
 * Plays on the cast device of the current Cast session: each asset published is loaded there once,
 * with the mirror token that lets the device play in this device's session.
 */
class ChromecastPlayerController(
    scope: CoroutineScope,
    private val mirrorHandler: MirrorHandler,
    tvApiTransaction: Transaction,
    castDevicesRepository: CastDeviceRepository,
    sharedPrefs: Preferences,
    private val playback: () -> CastPlayback?,
) : BasePlayer(scope, mirrorHandler, tvApiTransaction, castDevicesRepository, sharedPrefs) {
    override var currentAsset: CastAsset? = null
    override var selectedLanguage: String? = null
    override var isLive = false
    override var playlistParam: String? = null
    override var streamType: StreamType? = null
    override var pausePosition: Long? = null
    /**
     * Copied from each published value and passed on by playAsset, so that load starts paused when
     * it is true.
     */
    private var shouldPause = false
    /**
     * A no-op until setTracksListener replaces it; it gets the tracks after each successful load.
     */
    private var tracksListener: (ArrayList<Track>) -> Unit = {}
    private val afterResume = mutableListOf<() -> Unit>()

    init {
        // distinctUntilChanged drops a value equal to the last one, so republishing the same data
        // doesn't reload the device. The fields are set before loading because playAsset reads
        // them, and a null CastAsset means nothing is played.
        playerAssetData.distinctUntilChanged().onEach { data ->
            isLive = data.isLive
            playlistParam = data.playlistParam
            selectedLanguage = data.preferredAudio
            pausePosition = data.pausePosition
            shouldPause = data.shouldPause
            loadCastAsset(data.asset.id, null, data.playlistParam)?.let { playAsset(it) }
        }.launchIn(scope)
    }

    override fun togglePause(force: Boolean, doOnRestart: () -> Unit) {
        val remote = playback() ?: return
        // Plays when paused or when force is set, and only then runs doOnRestart; otherwise it
        // pauses.
        if (remote.isPaused || force) remote.play().also { doOnRestart() } else remote.pause()
    }

    override fun seekToMillis(timeMillis: Long) {
        playback()?.seek(timeMillis)
        // lastProgress takes the new position even when there is no playback to seek.
        lastProgress = timeMillis
    }

    override fun playAsset(castAsset: CastAsset) {
        currentAsset = castAsset
        currentlyPlayingAsset = castAsset
        streamType = castAsset.streamType
        scope.launch {
            // Passes no stop marker, an error callback that ignores failures, no subtitle
            // preference and the selected language as audio.
            loadStream(castAsset, null, { _, _ -> }, shouldPause, pausePosition, null, selectedLanguage) {}
        }
    }

    override fun onUserLeave() {
        afterResume.clear()
    }

    override fun onDispose() {
        stopPlayback()
    }

    override fun stopPlayback() {
        playback()?.stop()
        currentlyPlayingAsset = null
    }

    override fun runAfterResume(doAfterOnResumeController: () -> Unit) {
        afterResume += doAfterOnResumeController
    }

    override fun resume() {
        super.resume()
        // Runs the queued actions after super.resume(), in the order they were queued, then
        // empties the list. A queued action must not call runAfterResume itself, because the list
        // is being iterated.
        afterResume.onEach { it() }.clear()
    }

    override fun loadStream(
        currentAsset: CastAsset?,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset?, GenericErrorResponse?) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    ) {
        val remote = playback()
        // Without an asset or a device playback, this reports onError with no error response and
        // loads nothing.
        if (currentAsset == null || remote == null) return onError(currentAsset, null)
        scope.launch {
            // org.json drops a key whose value is null, so a missing playlist, subtitle or audio
            // choice is left out of customData.
            val customData = JSONObject().put("mirrorToken", mirrorHandler.mirrorToken()).put("playlist", currentAsset.playlistParam)
                .put("subtitles", preferredSubtitles).put("audio", preferredAudio)
            // pausePosition wins, then the stop marker's position times 1000 (so 90 becomes
            // 90,000), then 0.
            val start = pausePosition ?: stopMarker?.position?.times(1000) ?: 0L
            remote.load(currentAsset.asset.id, currentAsset.streamType, customData, start, !shouldPause) { loaded ->
                if (!loaded) return@load onError(currentAsset, null)
                // Runs only after a successful load: progress is set to the start, the tracks are
                // copied into a fresh list for the listener, and then doAfterSuccess runs.
                lastProgress = start
                tracksListener(ArrayList(remote.tracks))
                doAfterSuccess()
            }
        }
    }

    override fun setTracksListener(setTracks: (tracks: ArrayList<Track>) -> Unit) {
        tracksListener = setTracks
    }

    override fun selectTracks(ids: LongArray) {
        playback()?.setActiveTracks(ids)
    }
}
