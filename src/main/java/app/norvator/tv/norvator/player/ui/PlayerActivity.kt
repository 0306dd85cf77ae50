/*
 * Drives one playback session on the ExoPlayer of the injected PlayerController. onCreate reads
 * the extras, runs inject, then wires the player, state holder, track view and cast icon and
 * collects the view model's flows before calling start. start checks provisioning and the parental
 * PIN and prepares playback; each media URL the view model emits reaches play. Recoverable player
 * errors go through jobs on the shared PlayerStateHolder, whose states call recover.
 */
package app.norvator.tv.norvator.player.ui

import account.Translator
import ads.AdsManager
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.di.LayoutIds
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.player.AppModule.PlaybackState
import app.player.BehindLiveWindowJob
import app.player.CastMirrorController
import app.player.CreditsPositionSupplier
import app.player.DecoderErrorJob
import app.player.EventTimelineCuesSupplier
import app.player.PlayerController
import app.player.PlayerStateHolder
import app.player.ProgressSupplier
import app.player.ResetStateJob
import app.player.di.DaggerPlayerComponent
import app.player.di.ExoPlayerControllerModule
import app.player.di.PlayerModule
import app.player2.PlayerViewModel
import app.prefs.Preferences
import blackouts.BlackoutsManager
import content.ContentCache
import debug.DebugViewAdapter
import epg.ChangeEpgForChannelWatcher
import epg.ChangeEpgForRestartWatcher
import java.util.Locale
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mirror.MirrorHandler
import playback.CastDialogModule
import playback.PlayerSubcomponent
import player.error.ErrorDialogPresenter

/**
 * Plays the asset it is opened with: checks provisioning and the parental PIN, fetches the media URL
 * through the view model and plays it, with its DRM licence, from the start position the view model
 * works out. Errors show in the error dialog; back hands the asset shown to the screen that opened it.
 */
class PlayerActivity : AppCompatActivity(), ErrorDialogPresenter.PlayerErrorCallback, Player.Listener {
    lateinit var playerController: PlayerController
    /**
     * Injected first, then swapped in onCreate for the instance kept in this screen's view model
     * store.
     */
    lateinit var playerViewModel: PlayerViewModel
    lateinit var audioManager: AudioManager
    lateinit var translator: Translator
    lateinit var changeEpgForChannelWatcher: ChangeEpgForChannelWatcher
    lateinit var changeEpgForRestartWatcher: ChangeEpgForRestartWatcher
    lateinit var mirrorHandler: MirrorHandler
    lateinit var castMirrorController: CastMirrorController
    lateinit var preferences: Preferences
    lateinit var contentCache: ContentCache
    lateinit var blackoutsManager: BlackoutsManager
    lateinit var castDialogComponent: PlayerSubcomponent
    lateinit var debugViewAdapter: DebugViewAdapter
    /**
     * The !! throws a NullPointerException whenever the controller holds no ExoPlayer, so onCreate
     * reads it only after inject.
     */
    val player: ExoPlayer get() = playerController.exoPlayer!!
    /**
     * Built around the same player in onCreate and shared by the recovery jobs and the progress
     * and cue suppliers.
     */
    private lateinit var stateHolder: PlayerStateHolder
    private lateinit var trackView: AudioTextTrackSelectionView
    private lateinit var errorDialogPresenter: ErrorDialogPresenter
    private lateinit var assetInfo: CurrentAssetInfo
    /**
     * The asset now playing; it becomes the next episode once binge watching moves on.
     */
    private lateinit var asset: ShortAsset
    private val handler = Handler(Looper.getMainLooper())
    private var currentDialog: AlertDialog? = null
    /**
     * Credits start in ms, -1 meaning unknown; play replaces it for every media URL.
     */
    private var creditsPosition: () -> Long = { -1L }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPlayer)
        // A missing or mistyped shortAsset extra throws here; a missing episode extra falls back
        // to assetInfo's asset.
        assetInfo = intent.getSerializableExtra("shortAsset") as CurrentAssetInfo
        asset = intent.getSerializableExtra(EXTRA_ASSET) as? ShortAsset ?: assetInfo.asset
        // Must precede every read of the view model, translator, controller and debug adapter
        // below.
        inject()
        // The screen's view model store keeps the injected view model, so that it is cleared when the screen finishes.
        val injected = playerViewModel
        playerViewModel = ViewModelProvider(this, viewModelFactory { initializer { injected } })[PlayerViewModel::class.java]
        errorDialogPresenter = ErrorDialogPresenter(this, translator, this)
        player.addListener(this)
        findViewById<PlayerView>(ViewIds.playerView).player = player
        stateHolder = PlayerStateHolder(player)
        stateHolder.playbackState.observe(this) { recover(it) }
        trackView = findViewById(ViewIds.trackSelectionView)
        trackView.onSelectedLiveData.observe(this) { applyTrack(it) }
        findViewById<android.view.View>(ViewIds.tracksButton).setOnClickListener { trackView.show() }
        val castButton = findViewById<android.view.View>(ViewIds.castIcon)
        playerViewModel.getCastState().observe(this) { castButton.isVisible = it.isCastingAvailable }
        castButton.setOnClickListener { lifecycleScope.launch { castToDevice() } }

        // Both flows are collected in lifecycleScope, so collection stops when the screen is
        // destroyed.
        playerViewModel.getNotificationState().onEach { errorDialogPresenter.showError(it) }.launchIn(lifecycleScope)
        playerViewModel.getMediaUrlState().filterNotNull().onEach { play(it) }.launchIn(lifecycleScope)
        // A missing starting_point extra throws inside this coroutine, before start runs.
        lifecycleScope.launch { start(intent.getSerializableExtra(EXTRA_STARTING_POINT) as PlayerStartingPoint) }
    }

    private suspend fun start(startingPoint: PlayerStartingPoint) {
        // A failed check shows a dialog marked to close the screen and returns before any URL is
        // requested.
        if (!playerViewModel.isProvisioned()) return showError("sg.ui.error.provision")
        // A true result from checkParentalPin stops playback here.
        if (playerViewModel.checkParentalPin(asset)) return showError("sg.ui.error.parental.pin")
        // A null result ends start without any dialog of its own.
        val timeData = playerViewModel.fetchMediaUrlTimeData(asset, assetInfo.isFreshActivityStart) ?: return
        // Only RESUME reads the bookmark position; other starting points pass null to the view
        // model.
        val resumeAt = if (startingPoint == PlayerStartingPoint.RESUME) bookmarkPosition() else null
        playerViewModel.preparePlayback(asset, timeData, intent.getBooleanExtra("is_restart", false), resumeAt, false, startingPoint, false)
        if (intent.getBooleanExtra("add_bookmark", false)) playerViewModel.addBookmark(asset, PAGE_ID)
    }

    private suspend fun bookmarkPosition() = ExApplication.appComponent().bookmarkManager.checkBookmark(asset, PAGE_ID).position

    /** Moves playback to the cast device, from the position played here; this player pauses once a device plays it. */
    private suspend fun castToDevice() {
        val castDevices = ExApplication.appComponent().castDeviceRepository
        castMirrorController.mirror(asset, intent.getBooleanExtra(EXTRA_LIVE, false), player.currentPosition, castDevices)
        // Local playback pauses only when a device is reported connected after mirror returns;
        // otherwise it keeps running here.
        if (castDevices.getConnectedDeviceName() != null) player.pause()
    }

    /** Fills this screen's members from the player component. */
    internal fun inject() = DaggerPlayerComponent.builder().playerModule(PlayerModule()).exoPlayerControllerModule(ExoPlayerControllerModule(this))
        .castDialogModule(CastDialogModule()).exApplicationComponent(ExApplication.appComponent()).build().inject(this)

    private fun showError(label: String) = errorDialogPresenter.showError(OSDData(label, closeActivity = true))

    private fun play(assetMediaUrl: AssetMediaUrl) {
        playerController.prepareMediaSource(this, assetMediaUrl, object : AdsManager.AdsCallback {}, null, null)
        // lazy calls the cue supplier once, on first use, and caches the result; the next line
        // uses it at once.
        creditsPosition = CreditsPositionSupplier(lazy(EventTimelineCuesSupplier(assetMediaUrl, stateHolder)))
        // A negative position, such as the default -1, schedules nothing; otherwise a player
        // message on the main looper launches loadBingeWatching. Example: credits at 1_380_000 ms
        // start the lookup at 23 minutes.
        creditsPosition().takeIf { it >= 0 }?.let { credits ->
            player.createMessage { _, _ -> lifecycleScope.launch { loadBingeWatching() } }.setPosition(credits).setLooper(mainLooper).send()
        }
    }

    /** From the credits on, the next episode is known; at the end it plays, when there is one. */
    private suspend fun loadBingeWatching() {
        // Only episodes with a series id lead to a request; a missing playlist is sent as an empty
        // string.
        val episode = asset as? EpisodeAsset ?: return
        playerViewModel.loadBingeWatching(episode.id, SeriesInfo(episode.seriesId ?: return, episode.seriesTitle), assetInfo.playlist.orEmpty())
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState != Player.STATE_ENDED) return
        lifecycleScope.launch {
            // When the credits message never fired, for example with no credits position known,
            // the lookup runs now instead.
            if (playerViewModel.getBingeWatchingInfo() == null) loadBingeWatching()
            // Without a next episode the player stays ended; otherwise that episode replaces
            // asset.
            asset = playerViewModel.getBingeWatchingInfo()?.asset ?: return@launch
            // States are reset before start repeats every check for the new asset as an autostart.
            playerViewModel.resetStates()
            start(PlayerStartingPoint.AUTOSTART)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Behind-live-window and decoder failures start a recovery job on the state holder; the
        // when yields that Job, or null for any other code.
        val job = when (error.errorCode) {
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> with(BehindLiveWindowJob(stateHolder)) { lifecycleScope.launch { run() } }
            PlaybackException.ERROR_CODE_DECODING_FAILED, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ->
                with(DecoderErrorJob(stateHolder)) { lifecycleScope.launch { run() } }
            else -> null
        }
        // Only errors no job handles are written to the debug log.
        if (job == null) debugViewAdapter.addLog(error.message)
    }

    /** Prepares the player again after a recoverable error, from the live edge when it fell behind. */
    private fun recover(state: PlaybackState) {
        if (state == PlaybackState.NONE) return
        // Only this state seeks to the default position before prepare.
        if (state == PlaybackState.BEHIND_LIVE_WINDOW_FOR_TOO_LONG) player.seekToDefaultPosition()
        player.prepare()
        with(ResetStateJob(stateHolder)) { lifecycleScope.launch { run() } }
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Audio and text groups become pairs of track and selected flag; other groups add nothing.
        // Example: two audio tracks and one text track give three entries.
        val mediaTracks = tracks.groups.flatMap { group ->
            val type = when (group.type) {
                C.TRACK_TYPE_AUDIO -> ShortMediaTrack.MediaTrackType.AUDIO
                C.TRACK_TYPE_TEXT -> ShortMediaTrack.MediaTrackType.TEXT
                else -> return@flatMap emptyList()
            }
            (0 until group.length).map { ShortMediaTrack(trackId(group, it), group.getTrackFormat(it).language, type) to group.isTrackSelected(it) }
        }
        trackView.setMediaTracks(mediaTracks.map { it.first })
        trackView.setActiveTracks(mediaTracks.filter { it.second }.map { it.first.id })
    }

    /**
     * A format without an id gets the group's hash and the index, e.g. a hash of 77 and index 1
     * give 77:1.
     */
    private fun trackId(group: Tracks.Group, index: Int) = group.getTrackFormat(index).id ?: "${group.mediaTrackGroup.hashCode()}:$index"

    /** Plays the picked audio or subtitle language; no subtitle track turns subtitles off. */
    private fun applyTrack(track: ShortMediaTrack?) {
        val parameters = player.trackSelectionParameters.buildUpon()
        when (track?.type) {
            // Audio picks leave the text-disabled flag as it is; only a text pick turns text
            // tracks back on.
            null -> parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            ShortMediaTrack.MediaTrackType.AUDIO -> parameters.setPreferredAudioLanguage(track.language)
            ShortMediaTrack.MediaTrackType.TEXT -> parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(track.language)
        }
        player.trackSelectionParameters = parameters.build()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes through closeActivity with no upsell, so a result is always set before
        // finishing.
        closeActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerController.release()
    }

    override fun closeActivity(upsellParams: UpsellParams?) {
        // assetInfo is never reassigned, so the result carries the asset info the screen opened
        // with; upsell params may be null.
        val result = Intent().putExtra("assetInfo", assetInfo).putExtra("upsellUrl", upsellParams)
        // For a trailer, the current progress from the state holder is added under
        // trailerPosition.
        if (asset is ShortTrailer) result.putExtra("trailerPosition", ProgressSupplier(stateHolder).invoke())
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onErrorDismissed() {
        // Dismissing an error finishes the screen only while the player has no media item loaded.
        if (player.currentMediaItem == null) finish()
    }

    override fun showFallbackScreen() = finish()

    override fun setCurrentDialog(dialog: AlertDialog?) {
        currentDialog = dialog
    }

    /**
     * Removes every pending posted action first, so only the latest dialog action runs.
     */
    override fun postDialog(action: () -> Unit) {
        handler.removeCallbacksAndMessages(null)
        handler.post(action)
    }

    override fun showErrorMessage(errorMessage: String, osdData: OSDData) = debugViewAdapter.addLog(errorMessage)

    // This build has no sign-up or billing service: signing up and buying stay refused.
    override fun canSignUp() = false

    override fun onSignUp() = Unit

    override fun canPurchase() = false

    override fun redirectTo(fragment: Fragment) {
        // Replaces whatever fills the window's content view, the player included, without adding
        // to the back stack.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override val dismissAction: () -> Unit = { trackView.visibility = android.view.View.GONE }

    override val locale: Locale get() = playerViewModel.getPreferredLocale().value

    companion object {
        private const val PAGE_ID = "player"
        /**
         * Intent keys: the episode extra overrides assetInfo's asset, starting_point must be
         * present, and live is passed to casting.
         */
        const val EXTRA_ASSET = "episode"
        const val EXTRA_PLAYLIST = "playlist"
        const val EXTRA_STARTING_POINT = "starting_point"
        const val EXTRA_LIVE = "live"
    }
}
