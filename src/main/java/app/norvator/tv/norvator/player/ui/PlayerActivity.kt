package app.norvator.tv.norvator.player.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import account.PermissionManager
import app.di.LayoutIds
import app.di.ViewIds
import app.dialog.AssetDataCollector
import app.dialog.CurrentAssetInfoFlow
import app.dialog.DelegatingBooleanFlow
import app.dialog.PlayerMediaParametersFactory
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.player.AppModule.PlaybackState
import app.player.BehindLiveWindowJob
import app.player.CreditsPositionSupplier
import app.player.EventTimelineCuesSupplier
import app.player.DecoderErrorJob
import app.player.PlayerStateHolder
import app.player.ProgressSupplier
import app.player.ResetStateJob
import app.player2.OnlinePlayerViewModelFactory
import app.player2.PlayerViewModel
import bookmarks.BookmarkManager
import cast.CastDeviceRepository
import content.AppStateEventSource
import debug.DebugViewAdapter
import devices.DevicesListTransaction
import devices.Transaction
import favourites.FavouritesManager
import fingerprint.FingerprintController
import flavor.FlavorConstants
import heartbeat.HeartbeatTokenUseCase
import java.util.Locale
import javax.inject.Provider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import labels.AssetLabelsMapper
import network.NetworkReceiver
import network.WebRequest
import parental.ParentalPinChecker
import player.error.ErrorDialogPresenter
import playback.PlayerTransaction
import provision.ProvisionRepository
import session.LogOutUseCase
import smartlib.SmartLibManager
import subscriptions.EntitlementsController

/**
 * Plays the asset it is opened with: checks provisioning and the parental PIN, fetches the media URL
 * through the view model and plays it, with its DRM licence, from the start position the view model
 * works out. Errors show in the error dialog; back hands the asset shown to the screen that opened it.
 */
class PlayerActivity : AppCompatActivity(), ErrorDialogPresenter.PlayerErrorCallback, Player.Listener {
    lateinit var player: ExoPlayer
    lateinit var playerViewModel: PlayerViewModel
    private lateinit var stateHolder: PlayerStateHolder
    private lateinit var trackView: AudioTextTrackSelectionView
    private lateinit var errorDialogPresenter: ErrorDialogPresenter
    private lateinit var assetInfo: CurrentAssetInfo
    private lateinit var asset: ShortAsset
    private val handler = Handler(Looper.getMainLooper())
    private val debugViewAdapter = DebugViewAdapter()
    private var currentDialog: AlertDialog? = null
    private var creditsPosition: () -> Long = { -1L }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPlayer)
        assetInfo = intent.getSerializableExtra("shortAsset") as CurrentAssetInfo
        asset = intent.getSerializableExtra("episode") as? ShortAsset ?: assetInfo.asset
        val factory = viewModelFactory(this, debugViewAdapter)
        playerViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = factory.get() as T
        }).get(PlayerViewModel::class.java)
        errorDialogPresenter = ErrorDialogPresenter(this, ExApplication.translator(), this)
        player = ExoPlayer.Builder(this).build().also { it.addListener(this) }
        findViewById<PlayerView>(ViewIds.playerView).player = player
        stateHolder = PlayerStateHolder(player)
        stateHolder.playbackState.observe(this) { recover(it) }
        trackView = findViewById(ViewIds.trackSelectionView)
        trackView.onSelectedLiveData.observe(this) { applyTrack(it) }
        findViewById<android.view.View>(ViewIds.tracksButton).setOnClickListener { trackView.show() }

        playerViewModel.getNotificationState().onEach { errorDialogPresenter.showError(it) }.launchIn(lifecycleScope)
        playerViewModel.getMediaUrlState().filterNotNull().onEach { play(it) }.launchIn(lifecycleScope)
        lifecycleScope.launch { start(intent.getSerializableExtra("starting_point") as PlayerStartingPoint) }
    }

    private suspend fun start(startingPoint: PlayerStartingPoint) {
        if (!playerViewModel.isProvisioned()) return showError("sg.ui.error.provision")
        if (playerViewModel.checkParentalPin(asset)) return showError("sg.ui.error.parental.pin")
        val timeData = playerViewModel.fetchMediaUrlTimeData(asset, assetInfo.isFreshActivityStart) ?: return
        val resumeAt = if (startingPoint == PlayerStartingPoint.RESUME) bookmarkPosition() else null
        playerViewModel.preparePlayback(asset, timeData, intent.getBooleanExtra("is_restart", false), resumeAt, false, startingPoint, false)
        if (intent.getBooleanExtra("add_bookmark", false)) playerViewModel.addBookmark(asset, PAGE_ID)
    }

    private suspend fun bookmarkPosition() = BookmarkManager(WebRequest(FlavorConstants(this)).tvApi()).checkBookmark(asset, PAGE_ID).position

    private fun showError(label: String) = errorDialogPresenter.showError(OSDData(label, closeActivity = true))

    private fun play(assetMediaUrl: AssetMediaUrl) {
        val mediaUrl = assetMediaUrl.mediaUrl
        val item = MediaItem.Builder().setUri(mediaUrl.url).setMediaId(assetMediaUrl.asset.id).apply {
            mediaUrl.drm?.licenseUrl?.let { setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(it).build()) }
        }.build()
        player.setMediaItem(item, assetMediaUrl.startPosition ?: 0L)
        creditsPosition = CreditsPositionSupplier(lazy(EventTimelineCuesSupplier(assetMediaUrl, stateHolder)))
        creditsPosition().takeIf { it >= 0 }?.let { credits ->
            player.createMessage { _, _ -> lifecycleScope.launch { loadBingeWatching() } }.setPosition(credits).setLooper(mainLooper).send()
        }
        player.playWhenReady = !assetMediaUrl.isPaused
        player.prepare()
    }

    /** From the credits on, the next episode is known; at the end it plays, when there is one. */
    private suspend fun loadBingeWatching() {
        val episode = asset as? EpisodeAsset ?: return
        playerViewModel.loadBingeWatching(episode.id, SeriesInfo(episode.seriesId ?: return, episode.seriesTitle), assetInfo.playlist.orEmpty())
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState != Player.STATE_ENDED) return
        lifecycleScope.launch {
            if (playerViewModel.getBingeWatchingInfo() == null) loadBingeWatching()
            asset = playerViewModel.getBingeWatchingInfo()?.asset ?: return@launch
            playerViewModel.resetStates()
            start(PlayerStartingPoint.AUTOSTART)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        val job = when (error.errorCode) {
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> with(BehindLiveWindowJob(stateHolder)) { lifecycleScope.launch { run() } }
            PlaybackException.ERROR_CODE_DECODING_FAILED, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ->
                with(DecoderErrorJob(stateHolder)) { lifecycleScope.launch { run() } }
            else -> null
        }
        if (job == null) debugViewAdapter.addLog(error.message)
    }

    /** Prepares the player again after a recoverable error, from the live edge when it fell behind. */
    private fun recover(state: PlaybackState) {
        if (state == PlaybackState.NONE) return
        if (state == PlaybackState.BEHIND_LIVE_WINDOW_FOR_TOO_LONG) player.seekToDefaultPosition()
        player.prepare()
        with(ResetStateJob(stateHolder)) { lifecycleScope.launch { run() } }
    }

    override fun onTracksChanged(tracks: Tracks) {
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

    private fun trackId(group: Tracks.Group, index: Int) = group.getTrackFormat(index).id ?: "${group.mediaTrackGroup.hashCode()}:$index"

    /** Plays the picked audio or subtitle language; no subtitle track turns subtitles off. */
    private fun applyTrack(track: ShortMediaTrack?) {
        val parameters = player.trackSelectionParameters.buildUpon()
        when (track?.type) {
            null -> parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            ShortMediaTrack.MediaTrackType.AUDIO -> parameters.setPreferredAudioLanguage(track.language)
            ShortMediaTrack.MediaTrackType.TEXT -> parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(track.language)
        }
        player.trackSelectionParameters = parameters.build()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        closeActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun closeActivity(upsellParams: UpsellParams?) {
        val result = Intent().putExtra("assetInfo", assetInfo).putExtra("upsellUrl", upsellParams)
        if (asset is ShortTrailer) result.putExtra("trailerPosition", ProgressSupplier(stateHolder).invoke())
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onErrorDismissed() {
        if (player.currentMediaItem == null) finish()
    }

    override fun showFallbackScreen() = finish()

    override fun setCurrentDialog(dialog: AlertDialog?) {
        currentDialog = dialog
    }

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
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override val dismissAction: () -> Unit = { trackView.visibility = android.view.View.GONE }

    override val locale: Locale get() = playerViewModel.getPreferredLocale().value

    companion object {
        private const val PAGE_ID = "player"
        const val EXTRA_ASSET = "episode"
        const val EXTRA_PLAYLIST = "playlist"
        const val EXTRA_STARTING_POINT = "starting_point"
        const val EXTRA_LIVE = "live"

        /** The player graph: the view model's sources, built from the app's settings and servers. */
        fun viewModelFactory(context: Context, debugViewAdapter: DebugViewAdapter = DebugViewAdapter()): OnlinePlayerViewModelFactory {
            val prefs = ExApplication.dataProvider.sharedPrefs()
            val flavorConstants = FlavorConstants(context)
            val webRequest = WebRequest(flavorConstants)
            val tvApi = webRequest.tvApi()
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            val process = ExApplication.instance()
            return OnlinePlayerViewModelFactory.create(
                { PlayerTransaction(tvApi) }, { connectivityManager }, { BookmarkManager(tvApi) }, { AssetDataCollector(tvApi) },
                { ParentalPinChecker(prefs) }, { DevicesListTransaction(tvApi, prefs) }, { Transaction(tvApi) }, { LogOutUseCase(prefs) },
                { FingerprintController(prefs, MainScope()) }, { flavorConstants }, { FavouritesManager(tvApi) }, { PermissionManager(context, prefs) },
                { MutableStateFlow(null) }, { PlayerMediaParametersFactory(connectivityManager, SmartLibManager()) }, { AssetLabelsMapper(prefs) },
                { HeartbeatTokenUseCase() }, { debugViewAdapter }, { NetworkReceiver(connectivityManager) },
                { ProvisionRepository(prefs, webRequest.provisionApi()) }, { CurrentAssetInfoFlow(kotlinx.coroutines.flow.MutableSharedFlow()) },
                { EntitlementsController(tvApi) }, { MutableStateFlow(Locale.forLanguageTag(prefs.languageCode)) }, { CastDeviceRepository(ExApplication.instance().castState) },
                { AppStateEventSource(process, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) },
                { DelegatingBooleanFlow(AppStateEventSource(process, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_STOP)) }, { prefs }
            )
        }
    }
}
