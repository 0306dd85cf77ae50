/*
 * Holds the state behind an asset details screen: the shown asset and its episode, poster, rent
 * and button models, reminders, bookmarks, recordings, stop markers, downloads, and a player for
 * trailers. Callers drive it mostly through switchAsset and popBackStack. These go through
 * processAssetInfo and updateCurrentAsset, which keep a back stack of viewed assets, fetch the
 * asset's data with AssetDataCollector, and then fill the LiveData and flow outputs the screen
 * observes. Button and rent models are recomputed on each emission of reloadEvent, using jobs that
 * are replaced whenever a new asset is applied. Observers and listeners added in init,
 * loadReminders and loadRecordings are removed in onCleared. initPvr must run before
 * cancelRecording, removeRecording or deletePvr can do anything.
 */
package assetbutton

import amplitude.AmplitudeParams
import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import api.Transaction
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.isGetNow
import app.norvator.tv.norvator.model.asset.isSignUp
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.MediaDRMInfo
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import base.BaseViewModel
import bookmarks.BookmarkManager
import cast.CastDeviceRepository
import cast.CastState
import common.BroadcastIntentMap
import app.prefs.Preferences
import common.analyticsCategory
import common.analyticsName
import common.analyticsType
import common.canDeleteRecording
import common.canShowRecordingOptions
import common.channelImage
import common.isEpisode
import common.isRecording
import common.isSeries
import common.seriesId
import controllers.EntitlementsController
import controllers.MarkersController
import controllers.RecordingsController
import assetbutton.RemindersChangeListener
import controllers.RemindersController
import app.dialog.AssetDataCollector
import app.dialog.CurrentAssetInfoFlow
import app.dialog.DownloadServiceLocator
import app.dialog.NonNullLiveData
import app.dialog.Optional
import app.dialog.optional
import download.DownloadStreamUseCase
import download.FetchDownloadsUseCase
import download.PauseDownloadUseCase
import download.RemoveDownloadUseCase
import download.RenewLicenseUseCase
import download.ResumeDownloadUseCase
import emarsys.EmarsysHelper
import favourites.FavouritesManager
import kotlinx.coroutines.Dispatchers
import flavor.FlavorConstants
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mapper.AssetLabelsMapper
import media.MediaUrlFactory
import members.RemovedMemberUseCase
import messages.MessageQueue
import network.NetworkReceiver
import offline.createDownloadRequest
import parental.ParentalPinChecker
import playback.PlaybackLauncher
import provision.ProvisionRepository
import pvr.NpvrFeature
import pvr.NpvrManager
import pvr.PvrManager
import pvr.PvrVariants
import pvr.RecordedAsset
import pvr.SingleLiveEvent
import recordings.isRecordingAsset
import rent.RentManager
import rent.RentResult
import rent.RentResultSuccess
import rows.DetailsRowsManager
import account.PermissionManager
import account.Translator
import statistics.PlaybackStatistics
import stopmarker.StopMarkerEvent
import streaming.NotificationEventSource
import streaming.ProgressEventSource
import streaming.SolocooBandwidthMeter
import streaming.StateEventSource
import tv.norvator.download_to_go.exoplayer.model.DownloadEntry
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * Also serves as the player's Player.Listener, turning playback state changes and errors into
 * flows. relatedCollection and episodeCollection are passed to the related and episode row
 * managers' loadRows whenever rows load for an asset.
 */
@UnstableApi
class DetailsViewModel(
    removedMemberUseCase: RemovedMemberUseCase,
    translator: Translator,
    permissionManager: PermissionManager,
    sharedPrefs: Preferences,
    private val notificationManager: NotificationManagerCompat,
    private val rentManager: RentManager,
    private val emarsysHelper: EmarsysHelper,
    private val transaction: Transaction,
    private val relatedCollection: String,
    private val episodeCollection: String,
    private val castDevicesRepository: CastDeviceRepository,
    private val bookmarkManager: BookmarkManager,
    private val recordingsController: RecordingsController,
    private val remindersController: RemindersController,
    private val markersController: MarkersController,
    private val episodeRowsManager: DetailsRowsManager,
    private val relatedRowsManager: DetailsRowsManager,
    val reloadEvent: Flow<Unit>,
    private val assetDataCollector: AssetDataCollector,
    val player: ExoPlayer,
    private val connectivityManager: ConnectivityManager,
    private val bandwidthMeter: SolocooBandwidthMeter,
    private val parentalPinChecker: ParentalPinChecker,
    private val dataMapper: AssetLabelsMapper,
    private val downloadStreamUseCase: DownloadStreamUseCase,
    private val pauseDownloadUseCase: PauseDownloadUseCase,
    private val removeDownloadUseCase: RemoveDownloadUseCase,
    private val resumeDownloadUseCase: ResumeDownloadUseCase,
    private val renewLicenseUseCase: RenewLicenseUseCase,
    private val fetchDownloadsUseCase: FetchDownloadsUseCase,
    private val appLifecycleOwner: LifecycleOwner,
    private val mediaParametersFactory: MediaParametersFactory,
    private val _downloadStateEvent: StateEventSource,
    private val downloadProgressEvent: ProgressEventSource,
    private val _downloadNotificationEvent: NotificationEventSource,
    val flavorConstants: FlavorConstants,
    val castStopMarkerEvent: StopMarkerEvent,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val messageQueue: MessageQueue,
    private val npvrManager: NpvrManager,
    private val broadcastIntentMap: BroadcastIntentMap,
    private val assetButtonResolver: AssetButtonResolver,
    private val networkReceiver: NetworkReceiver,
    val playbackStatistics: PlaybackStatistics,
    val pipCloseEvent: CurrentAssetInfoFlow,
    private val favouritesManager: FavouritesManager,
    private val provisionRepository: ProvisionRepository,
    private val entitlementsController: EntitlementsController
) : BaseViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs), Player.Listener {

    // Updated only by the ON_RESUME observer of the app lifecycle, so it stays false until the
    // first resume after construction. requestNotifications reads it to decide between running its
    // action and asking for permission.
    private var areNotificationsEnabled = false
    // Job of the current reloadEvent subscription that posts the button model. It is cancelled
    // before a replacement starts, so only the latest asset's subscription stays live.
    private var buttonRefreshJob: Job? = null
    // Stays null until initPvr runs with the NPVR feature enabled. While it is null,
    // cancelRecording, removeRecording and deletePvr return early, and loadRecordings only
    // registers its listener.
    private var pvrManager: PvrManager? = null
    // Job of the current reloadEvent subscription that reloads the rent model. observeReloads
    // cancels it before starting a new one.
    private var refreshJob: Job? = null
    // True when the last asset applied by updateCurrentAsset was a ShortChannel. shouldPlayAsLive
    // then plays as live whatever the episode is.
    var shouldPlayChannel = false
        private set
    // Cache of the user's stop markers. loadStopMarkers returns it while it is non-null, and
    // resetStopMarkers sets it to null to force a new fetch.
    private var userStopMarkers: UserStopMarkers? = null

    // Viewed assets, newest last. processAssetInfo pushes only when the series changes or neither
    // asset has a series, and popBackStack removes the last entry only while more than one
    // remains.
    val assetsBackStack: ArrayList<CurrentAssetInfo> = arrayListOf()

    private val currentChannel = MutableLiveData<ShortChannel>()
    private val currentAsset = MutableLiveData<Optional<CurrentAssetInfo>>()
    private val reminders = NonNullLiveData<List<String>>(emptyList())
    private val bookmarks = NonNullLiveData<List<ShortBookmark>>(emptyList())
    private val recordedAssets = NonNullLiveData(hashMapOf<String, RecordedAsset>())
    private val assetsWithMarkers = NonNullLiveData<Map<String, ShortStopMarker>>(hashMapOf())
    private val notification = SingleLiveEvent<String>()
    // Ids of assets whose full data loadAsset is fetching, so a repeated request for the same id
    // starts no second load. clearDetails empties it.
    private val loadingAssetsList = arrayListOf<String>()
    val rentModel = MutableLiveData<Optional<RentModel>>()
    val episode = MutableLiveData<ShortAsset?>()
    var poster = MutableLiveData<AssetImage?>()
        private set
    val buttonModel = SingleLiveEvent<ButtonModel?>()

    private val _trailerMediaUrl = MutableSharedFlow<MediaUrl?>()
    val trailerMediaUrl: SharedFlow<MediaUrl?> = _trailerMediaUrl

    private val _trailerPlayerError = MutableSharedFlow<PlaybackException>()
    val trailerPlayerError: SharedFlow<PlaybackException> = _trailerPlayerError

    private val _onBackEvent = MutableSharedFlow<Unit>()
    val onBackEvent: SharedFlow<Unit> = _onBackEvent

    // Last known download items, refreshed by loadDownloads and refreshDownload.
    // handleDownloadRequest searches it by asset id to choose between toggling an existing
    // download and starting a new one.
    private var downloads: List<DownloadItem> = emptyList()

    private val _playbackState = MutableSharedFlow<Int>()
    val playbackState: SharedFlow<Int> = _playbackState

    // With a replay of one, a collector that subscribes late still gets the most recent pause
    // request.
    val _pauseTrailer = MutableSharedFlow<Boolean>(replay = 1)
    val pauseTrailer: SharedFlow<Boolean> = _pauseTrailer

    // Set to true when startDownload begins, and back to false from the download use case's
    // callback.
    val progress = MutableStateFlow(false)
    val showProgress: Flow<Boolean> = progress

    private val _appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    val appMessageEvent: Flow<AppMessageEvent> = _appMessageEvent

    val castState: LiveData<CastState> = castDevicesRepository.getCastState()

    val downloadNotificationEvent: Flow<DownloadNotification> = _downloadNotificationEvent

    private val _downloadStateChanged = MutableSharedFlow<List<DownloadItem>>()
    val downloadStateChanged: Flow<List<DownloadItem>> = _downloadStateChanged

    private val _clearEvent = MutableSharedFlow<Unit>()
    val clearEvent: Flow<Unit> = _clearEvent

    // Page id passed to the rent manager and to toggleRecording. Callers set it from outside.
    var detailsPageId: String = ""

    val downloadingPercentageMap: Flow<Map<String, Int>> = downloadProgressEvent

    val downloadStateEvent: Flow<Pair<String, DownloadState>> = _downloadStateEvent

    // Keeps areNotificationsEnabled in step with the system setting each time the app resumes, so
    // a change made outside the app is seen on return.
    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            val notificationsEnabled = notificationManager.areNotificationsEnabled()
            if (areNotificationsEnabled != notificationsEnabled) {
                areNotificationsEnabled = notificationsEnabled
            }
        }
    }

    // Any change to the recordings triggers a full loadRecordings, which rebuilds the recorded
    // state for all shown assets instead of using the passed list.
    private val onRecordingsChangedListener = object : RemindersChangeListener<List<ShortPvr>> {
        override fun onChanged(data: List<ShortPvr>) {
            viewModelScope.launch { loadRecordings() }
        }
    }

    // Replaces the cached reminder ids with those of the passed list. toggleReminder relies on
    // this list to choose between adding and removing.
    private val onRemindersChangeListener = object : RemindersChangeListener<List<ShortReminder>> {
        override fun onChanged(data: List<ShortReminder>) {
            reminders.value = data.map { it.id }
        }
    }

    // Loads episode and related rows for each non-series, non-channel asset set as current. An
    // empty Optional, a series or a channel loads nothing here.
    private val assetObserver = Observer<Optional<CurrentAssetInfo>> { maybeAsset ->
        val asset = maybeAsset.get()?.asset
        if (asset != null && !asset.isSeries() && asset.type != AssetType.CHANNEL) {
            refreshEpisodeAsset(asset)
        }
    }

    // The forever observer, the lifecycle observer and the player listener registered here are all
    // removed in onCleared. The null emission to pipCloseEvent runs in its own coroutine.
    init {
        currentAsset
            .observeForever(assetObserver)
        observeDownloadStateChanges()
        appLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        player.addListener(this)

        viewModelScope.launch { pipCloseEvent.emit(null) }
    }

    // Asks the download use case whether downloading is enabled. loadDownloads gates on
    // isDownloadsEnabled instead, which asks the permission manager.
    fun isDownloadEnabled() = fetchDownloadsUseCase.isEnabled()

    /**
     * Set/Load details for the episode
     */
    private fun setEpisodeAsset(episodeAsset: ShortAsset) {
        // An episode with the same id as the current one is ignored, so its rows are not reloaded.
        // postValue delivers the new episode asynchronously.
        if (episode.value?.id == episodeAsset.id) return
        episode.postValue(episodeAsset)
        refreshEpisodeAsset(episodeAsset)
    }

    // Runs observeReloads first, so the rent model follows reloadEvent for the new asset. It then
    // updates the back stack before applying the asset.
    private suspend fun processAssetInfo(assetInfo: CurrentAssetInfo, forceWatchButtonRefresh: Boolean) {
        observeReloads(assetInfo.asset)
        // Example with series ids. Last S1 and new S2 pushes and updates. Last S1 and new S1 does
        // not push. Last null and new null pushes. Last null and new S1 falls into the second
        // branch and pushes.
        val lastAsset = assetsBackStack.lastOrNull()?.asset
        // Assets of the same series share one back stack entry
        when {
            assetsBackStack.isEmpty() -> assetsBackStack.add(assetInfo)
            // The early return only skips the shared call below, so each path calls
            // updateCurrentAsset exactly once with the same arguments.
            assetsBackStack.size > 0
                    && lastAsset?.seriesId() != assetInfo.asset.seriesId() -> {
                assetsBackStack.add(assetInfo)
                updateCurrentAsset(assetInfo, forceWatchButtonRefresh)
                return
            }
            assetsBackStack.size > 0 -> {
                if (lastAsset?.seriesId() == null && assetInfo.asset.seriesId() == null) {
                    assetsBackStack.add(assetInfo)
                }
            }
        }
        updateCurrentAsset(assetInfo, forceWatchButtonRefresh)
    }

    // Matches in two ways: by id, or, for a channel, by its current programme's id against the
    // episode (or the current asset when there is no episode). switchAsset does nothing on a
    // match.
    private fun isCurrentAsset(assetInfo: CurrentAssetInfo): Boolean {
        val currentAsset = currentAssetItem()
        return when {
            assetInfo.asset.id == currentAsset?.id -> true
            (assetInfo.asset is ShortChannel && assetInfo.asset.now != null &&
                    assetInfo.asset.now?.id == (episode.value ?: currentAsset)?.id) -> true
            else -> false
        }
    }

    // Refreshes with the episode when one is set and otherwise with the current asset, passing the
    // current asset as the series. Nothing happens when both are null.
    private fun refreshCurrentButtonModel() {
        val currentAsset = currentAssetItem()
        (episode.value ?: currentAsset)?.let { refreshButtonModel(it, currentAsset) }
    }

    // True when a ShortChannel was opened, or when the episode (or the asset itself when there is
    // no episode) is a live stream.
    private fun shouldPlayAsLive(assetInfo: CurrentAssetInfo) =
            shouldPlayChannel || (episode.value ?: assetInfo.asset).isLiveStream

    // True when the current asset's id equals the new asset's series id, meaning the current asset
    // is the series the new asset belongs to. updateCurrentAsset then swaps only the episode.
    private fun isSameAsCurrent(newAsset: ShortAsset): Boolean {
        val currentAsset = currentAssetItem()
        return currentAsset?.id == newAsset.seriesId()
    }

    // Sets currentAsset synchronously, so assetObserver runs before the episode, poster, rent and
    // button models are refreshed.
    private suspend fun applyAssetData(assetInfo: CurrentAssetInfo, assetData: AssetData) {
        currentAsset.value = Optional.Some(assetInfo)
        // Only a program or episode with a series id becomes the episode. A standalone asset
        // leaves episode untouched.
        val episode = assetData.programOrEpisode.takeIf { it.seriesId() != null }
        if (episode != null) {
            setEpisodeAsset(episode)
        }
        val shouldShowEpisodeInfo = assetData.shouldShowEpisodeInfo
        // The poster source is the program or episode when episode info should show. Otherwise it
        // is the series, falling back to the program or episode when there is no series.
        val series = if (shouldShowEpisodeInfo) assetData.programOrEpisode else assetData.series ?: assetData.programOrEpisode
        updatePoster(series, assetData.channel as? ShortChannel)
        // The rent option is known before the button offers renting, so its click rents.
        loadRentModel(assetInfo.asset, assetData.programOrEpisode)
        refreshButtonModel(assetData.programOrEpisode, assetData.series, shouldShowEpisodeInfo)
    }

    // Each call cancels the previous subscription. Reload events after a switch therefore load the
    // rent model for the new asset, with the episode current at that moment.
    private suspend fun observeReloads(asset: ShortAsset) {
        refreshJob?.cancel()
        refreshJob = reloadEvent.onEach { loadRentModel(asset, episode.value) }.launchIn(viewModelScope)
    }

    // Episode rows load before related rows, both in one coroutine.
    private fun refreshEpisodeAsset(episodeAsset: ShortAsset) {
        viewModelScope.launch {
            episodeRowsManager.loadRows(episodeAsset, episodeCollection)
            relatedRowsManager.loadRows(episodeAsset, relatedCollection)
        }
    }

    // Returns at once when the permission manager disallows downloads. Otherwise it fetches
    // entries, publishes their percentages, caches the items and emits them.
    private fun loadDownloads() {
        if (!isDownloadsEnabled()) return
        viewModelScope.launch {
            val entries = fetchDownloadsUseCase.fetchEntries()
            updateDownloadPercentages(entries)
            downloads = entries.map { it.item() }
            _downloadStateChanged.emit(downloads)
        }
    }

    // Casts the success data to T unchecked, so a wrong T only fails where the value is used. On
    // any other result the error is handled without popping the back stack, and null is returned.
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T : ShortAsset> loadFullAsset(assetId: String): T? {
        return when (val result = transaction.getAsset(assetId)) {
            is SuccessResult -> result.data as T
            else -> {
                handleError(result)
                null
            }
        }
    }

    // Used when the new asset is an episode of the shown series. The series stays current and only
    // the button model, poster and episode change, with no clearDetails. Returns without changes
    // when the episode cannot be loaded.
    private suspend fun updateEpisodeForSeries(newEpisode: CurrentAssetInfo, seriesAsset: ShortAsset) {
        val loadedEpisode = loadFullAsset<ShortAsset>(newEpisode.asset.id) ?: return
        val episodeAsset = loadedEpisode.mapAsset()
        refreshButtonModel(episodeAsset, seriesAsset)
        updatePoster(episodeAsset, null)
        setEpisodeAsset(episodeAsset)
    }

    // Takes the asset's background image, then its landscape image, and the channel's image when
    // neither exists. When no image is found at all, the poster keeps its previous value.
    private fun updatePoster(
        shortAsset: ShortAsset,
        channel: ShortChannel?,
        preferredType: AssetImageType = AssetImageType.BACKGROUND,
        secondPreferredType: AssetImageType = AssetImageType.LANDSCAPE
    ) {
        val image = shortAsset.images.getImageAndPickQuality(preferredType, secondPreferredType = secondPreferredType)
        if (image != null) {
            poster.postValue(image)
        } else if (channel != null) {
            val channelImage = channel.channelImage()
            if (channelImage != null) {
                poster.postValue(channelImage)
            }
        }
    }

    // A failure keeps the old reminder list. The change listener is added in both cases.
    private suspend fun loadReminders() {
        when (val result = remindersController.getReminders()) {
            is SuccessResult -> reminders.value = result.data.map { it.id }
            else -> handleError(result)
        }
        remindersController.addListener(onRemindersChangeListener)
    }

    // Wraps the rent manager's model with optional() and posts it asynchronously.
    private suspend fun loadRentModel(shortAsset: ShortAsset, episode: ShortAsset?) {
        val rent = rentManager.getRentModel(shortAsset, episode, detailsPageId)
        rentModel.postValue(rent.optional())
    }

    // Builds recordedAssets from every asset in the episode and related rows. It adds the episode,
    // or the current asset when that is not a series. Does nothing when no asset is current.
    private suspend fun loadRecordings() {
        val currentAsset = currentAssetItem() ?: return
        val rows: List<DetailsAssetRow> = getEpisodeRows().value + getRelatedRows().value
        val recordings = recordedAssets.value
        // The map held by recordedAssets is cleared in place before the fetch, so no entries from
        // an earlier asset remain.
        recordings.clear()

        val currentPvr = PvrVariants.of(pvrManager)
        val assets = ArrayList<ShortAsset>()
        rows.forEach { assets.addAll(it.nextAssetsModel.assets) }
        (episode.value ?: currentAsset.takeIf { !it.isSeries() })?.also { assets.add(it) }
        // When a series is shown, deletion is judged on the series. Every asset in its rows then
        // gets the delete value computed for the series.
        val seriesAsset = currentAsset.takeIf { it.isSeries() }
        val pvrManager = pvrManager
        // Without a PVR manager no recording state is computed; only the listener is registered.
        if (pvrManager == null) {
            recordingsController.addListener(onRecordingsChangedListener)
            return
        }
        val userRecordings: NpvrRecordings? = pvrManager.getRecordings()
        // When the recordings fetch returns null, the cleared map is not reassigned and observers
        // get no new value.
        if (userRecordings != null) {
            assets.forEach {
                recordings[it.id] = RecordedAsset(
                    it.id,
                    it.canShowRecordingOptions(currentPvr),
                    it.isRecording(userRecordings),
                    (seriesAsset ?: it).canDeleteRecording(userRecordings)
                )
            }
            recordedAssets.value = recordings
        }
        recordingsController.addListener(onRecordingsChangedListener)
    }

    // Any download state event reloads the full download list instead of patching one entry.
    private fun observeDownloadStateChanges() {
        viewModelScope.launch {
            downloadStateEvent.collect {
                loadDownloads()
            }
        }
    }

    // Works as a toggle. A running download pauses. Paused, stopped, queued or failed downloads
    // resume. An expired one renews its license. Other states do nothing.
    private suspend fun handleDownloadState(download: DownloadRecord) {
        when (download.state()) {
            DownloadState.DOWNLOADING -> pauseDownloadUseCase.pause(download.downloadId())
            DownloadState.PAUSED,
            DownloadState.STOPPED,
            DownloadState.QUEUED,
            DownloadState.FAILED -> resumeDownloadUseCase.resume(download.downloadId())
            DownloadState.EXPIRED -> renewLicenseUseCase.renew(download)
            else -> Unit
        }
    }

    // Episode info is forced on for episodes. The resolver runs on each reloadEvent emission
    // rather than now, so no model is posted until reloadEvent emits. It reads currentChannel and
    // userStopMarkers at that time.
    private fun refreshButtonModel(asset: ShortAsset, series: ShortAsset?, shouldShowEpisodeInfo: Boolean = true) {
        val showEpisodeInfo = asset.isEpisode() || shouldShowEpisodeInfo
        buttonRefreshJob?.cancel()
        buttonRefreshJob = reloadEvent.onEach {
            buttonModel.postValue(
                assetButtonResolver.resolveButtonModel(asset, series, currentChannel.value, showEpisodeInfo, userStopMarkers)
            )
        }.launchIn(viewModelScope)
    }

    // Runs the asset through the labels mapper. switchAsset, updateCurrentAsset,
    // updateEpisodeForSeries and resolveAssetInfo all use it before an asset is shown.
    private suspend fun ShortAsset.mapAsset(): ShortAsset {
        return dataMapper.map(this)
    }

    // Clears both the local cache and the controller before loading again, so loadStopMarkers
    // fetches instead of returning the cached markers.
    private suspend fun resetStopMarkers() {
        userStopMarkers = null
        markersController.clear()
        loadStopMarkers()
    }

    // Invalidates the episode rows and reloads rows for the current asset. Nothing happens when no
    // asset is current.
    private fun reloadEpisodes() {
        val currentAsset = currentAssetItem()
        if (currentAsset != null) {
            episodeRowsManager.invalidate()
            refreshEpisodeAsset(currentAsset)
        }
    }

    // Observers are told to clear first. Then rows, pending asset loads and the cast stop marker
    // are cleared, and stop markers are refetched last.
    private suspend fun clearDetails() {
        _clearEvent.emit(Unit)
        episodeRowsManager.clear()
        relatedRowsManager.clear()
        loadingAssetsList.clear()
        emitCastStop()
        resetStopMarkers()
    }

    // With the NPVR feature off, pvrManager becomes null and the recording actions return early.
    fun initPvr(pageId: String) {
        pvrManager = if (NpvrFeature.isEnabled(flavorConstants, sharedPrefs)) npvrManager else null
        pvrManager?.setPageId(pageId)
    }

    // When the removed recording is the episode on screen, the back stack pops first so the screen
    // leaves it.
    private fun removeEpisodeRow(shortAsset: ShortAsset) {
        if (episode.value?.id == shortAsset.id) {
            popBackStack()
        }
        episodeRowsManager.removeAsset(shortAsset)
    }

    // Returns the cache when it is set. Otherwise it fetches, caches and publishes the markers,
    // using an empty map when the fetch returns null. A null result stays uncached, so the next
    // call fetches again.
    private suspend fun loadStopMarkers(): UserStopMarkers? {
        userStopMarkers?.let { return it }
        val markers = markersController.getStopMarkers()
        userStopMarkers = markers
        assetsWithMarkers.value = markers?.markers ?: emptyMap()
        return markers
    }

    // Sends the error on two paths: as an AppMessageEvent on the flow, and to the message queue,
    // with the translated label when one exists.
    private fun emitErrorMessage(result: NorvatorErrorResult<*>) {
        viewModelScope.launch {
            _appMessageEvent.emit(AppMessageEvent(result.error.userCode, result.error.message))
        }
        messageQueue.addMessage(
            result.error.userCode,
            result.error.message,
            result.error.label?.let { translator.translate(it) },
            MessageQueryContext.API,
            result.error.errorLevel
        )
    }

    // Plain errors are only printed. Norvator errors set a translated notification, falling back
    // to the error message, and also go through emitErrorMessage. Other results do nothing. The
    // back stack pops afterwards when asked.
    private fun handleError(result: Result<*>, popBackStack: Boolean = false) {
        when (result) {
            is ErrorResult -> {
                result.throwable.printStackTrace()
            }
            is NorvatorErrorResult -> {
                notification.value = translator.translateError(
                    result.error.label,
                    result.error.userCode
                ) { result.error.message }
                emitErrorMessage(result)
            }
            else -> {
            }
        }
        if (popBackStack) {
            popBackStack()
        }
    }

    private fun emitDeletable(type: DeletableType) {
        viewModelScope.launch {
            deletableEvent.emit(type)
        }
    }

    // The map is keyed by download id, holds each entry's percentage, and is emitted as one value
    // that getDownloadProgress reads back.
    private fun updateDownloadPercentages(downloads: List<DownloadEntry>) {
        val percentageMap = HashMap<String, Int>()
        viewModelScope.launch {
            downloads.forEach { percentageMap[it.item().download().downloadId()] = it.percentDownloaded() }
            downloadProgressEvent.emit(percentageMap)
        }
    }

    // Recording state is reloaded first. A notification shows for results with a recordingInfoKey,
    // except ALREADY_RECORDED and NOT_RECORDED. A deleted ShortPvr is removed from the episode
    // rows.
    private suspend fun handleRecordingResult(shortAsset: ShortAsset, result: PvrManager.Result) {
        loadRecordings()
        if (result != PvrManager.Result.ALREADY_RECORDED && result != PvrManager.Result.NOT_RECORDED) {
            result.recordingInfoKey?.let {
                notification.value = translator.translate(it)
            }
        }
        if (result == PvrManager.Result.DELETE_RECORDING && shortAsset is ShortPvr) {
            removeEpisodeRow(shortAsset)
        }
    }

    // Performs a full switch to a different asset. The same id returns at once, and an episode of
    // the shown series goes through updateEpisodeForSeries. Otherwise details are cleared and the
    // asset's data is collected.
    private suspend fun updateCurrentAsset(currentAssetInfo: CurrentAssetInfo, forceWatchButtonRefresh: Boolean = false) {
        var info = currentAssetInfo
        val currentAsset = currentAssetItem()
        if (currentAsset?.id == info.asset.id) return
        if (currentAsset != null) {
            if (isSameAsCurrent(info.asset)) {
                updateEpisodeForSeries(info, currentAsset)
                return
            }
        }
        // With forceWatchButtonRefresh the asset is refetched; when that fetch fails, the passed
        // asset is kept.
        if (forceWatchButtonRefresh) {
            val reloaded = loadFullAsset<ShortAsset>(info.asset.id)
            if (reloaded != null) {
                info = info.copy(asset = reloaded)
            }
        }
        clearDetails()
        // AssetDataCollector gets popBackStack as its failure callback, and a callback that sets
        // currentAsset to this info.
        val data = assetDataCollector.collectAssetData(info.asset, info.playlist, { popBackStack() }) {
            this@DetailsViewModel.currentAsset.value = Optional.Some(info)
        }
        // Decided on the requested asset, before info is replaced below by the series or the
        // mapped program.
        shouldPlayChannel = info.asset is ShortChannel
        currentChannel.value = data.channel as? ShortChannel
        val asset = data.programOrEpisode.mapAsset()
        // The stored current asset is the series when there is one, else the mapped program or
        // episode. Example: opening an episode of series S stores S as current and passes the
        // episode on through applyAssetData.
        info = CurrentAssetInfo(data.series ?: asset, info.autoPlay, info.playlist, true)
        applyAssetData(info, data.copy(programOrEpisode = asset))
    }

    // Does nothing when neither an episode nor a current asset exists. Otherwise it makes sure the
    // stop marker cache is loaded.
    fun checkStopMarkers() {
        viewModelScope.launch {
            val asset = episode.value ?: currentAssetItem() ?: return@launch
            loadStopMarkers()?.markers?.get(asset.id)?.finished
        }
    }

    // Refetches stop markers before rebuilding the button subscription, so the next reload
    // resolves with fresh markers.
    suspend fun resetPlayback() {
        resetStopMarkers()
        refreshCurrentButtonModel()
    }

    // On any result other than RentResultSuccess it returns without refreshing. On success it
    // rebuilds the button subscription and sets the refreshed rent model synchronously.
    suspend fun rentAsset(context: Context, rentModel: RentModel): RentResult {
        val result = rentManager.rent(context, rentModel, detailsPageId)
        if (result !is RentResultSuccess) return result

        refreshCurrentButtonModel()
        this.rentModel.value = rentManager.refreshRentModel(rentModel).optional()
        return result
    }

    // The current asset becomes the download's parent only when it is a series with the same
    // series id as the asset. Otherwise no parent is passed.
    fun startDownload(asset: ShortAsset, quality: Int, pageId: String) {
        val currentAsset = currentAssetItem()
        val parent = if (currentAsset != null && currentAsset.isSeries() && currentAsset.seriesId() == asset.seriesId()) currentAsset else null
        viewModelScope.launch {
            progress.emit(true)
            analyticsEvents().trackDownload(pageId, asset.analyticsName(), parent?.title, asset.analyticsType())
            val downloadRequest = createDownloadRequest(parent, asset)
            downloadStreamUseCase.download(downloadRequest, quality) { progress.value = false }
        }
    }

    // Ignored when the asset is already shown. The trailer URL is cleared in a coroutine separate
    // from the load, and a failed full load falls back to the passed asset.
    fun switchAsset(assetInfo: CurrentAssetInfo, forceWatchButtonRefresh: Boolean) {
        if (isCurrentAsset(assetInfo)) return
        stopPlayback()
        viewModelScope.launch { _trailerMediaUrl.emit(null) }
        viewModelScope.launch {
            val resolved = loadFullAsset<ShortAsset>(assetInfo.asset.id) ?: assetInfo.asset
            val mappedAsset = resolved.mapAsset()
            processAssetInfo(
                CurrentAssetInfo(mappedAsset, assetInfo.autoPlay, assetInfo.playlist, true),
                forceWatchButtonRefresh
            )
        }
    }

    // Loads the whole row, and refreshes recordings only when the manager reports that it loaded.
    fun loadEpisodeRows(detailsAssetRow: DetailsAssetRow) {
        viewModelScope.launch {
            if (episodeRowsManager.loadRow(detailsAssetRow, loadAll = true)) {
                loadRecordings()
            }
        }
    }

    // Both row managers reload even when currentAssetInfo is null. A non-null info comes back with
    // its asset mapped.
    suspend fun resolveAssetInfo(currentAssetInfo: CurrentAssetInfo?): CurrentAssetInfo? {
        relatedRowsManager.reload()
        episodeRowsManager.reload()
        if (currentAssetInfo == null) return null
        return currentAssetInfo.copy(asset = currentAssetInfo.asset.mapAsset())
    }

    fun isLoggedIn(): Boolean = sharedPrefs.isLoggedIn()

    // Casting needs it enabled in preferences, a cast application id and a non-mobile connection.
    fun isCastAllowed(): Boolean {
        return sharedPrefs.isCastEnabled() && sharedPrefs.castApplicationId() != null &&
                networkReceiver.connectionType() != ConnectionType.MOBILE
    }

    @RequiresApi(21)
    fun requestNotifications(activity: Activity, doIfEnabled: () -> Unit) {
        // Runs the action only if notifications were on at the last resume. Otherwise it requests
        // permission and the action does not run.
        if (areNotificationsEnabled) {
            doIfEnabled()
        } else {
            viewModelScope.launch { permissionManager.requestNotificationPermission(activity) }
        }
    }

    // Live mode comes from shouldPlayAsLive, so a channel opened on this screen plays live.
    fun playAsset(asset: ShortAsset, assetInfo: CurrentAssetInfo, startingPoint: PlayerStartingPoint) {
        PlaybackLauncher.play(
            asset,
            watchingLiveChannel = shouldPlayAsLive(assetInfo),
            startingPoint = startingPoint,
            playlist = assetInfo.playlist
        )
    }

    // Plays the episode when one is set, else the given asset.
    fun playCurrentAsset(assetInfo: CurrentAssetInfo, startingPoint: PlayerStartingPoint) {
        playAsset(episode.value ?: assetInfo.asset, assetInfo = assetInfo, startingPoint = startingPoint)
    }

    // Wraps a media URL with AUTOSTART as the starting point and the fixed flags and zero values
    // shown.
    fun createAssetMediaUrl(asset: ShortAsset, mediaUrl: MediaUrl): AssetMediaUrl {
        return AssetMediaUrl(mediaUrl, asset, false, 0L, false, 0L, PlayerStartingPoint.AUTOSTART, 0L, false)
    }

    // ORIENTATION_SENSOR_THRESHOLD is 10, so landscape means 80..100 or 260..280 degrees. Example:
    // 85 is landscape, while 45 is neither landscape nor portrait.
    fun isLandscape(orientation: Int): Boolean {
        return orientation in 90 - ORIENTATION_SENSOR_THRESHOLD..90 + ORIENTATION_SENSOR_THRESHOLD ||
                orientation in 270 - ORIENTATION_SENSOR_THRESHOLD..270 + ORIENTATION_SENSOR_THRESHOLD
    }

    // Portrait means 350..360 or 0..10 degrees. Both 355 and 5 count; 15 does not.
    fun isPortrait(orientation: Int): Boolean {
        return orientation in 360 - ORIENTATION_SENSOR_THRESHOLD..360 ||
                orientation in 0..ORIENTATION_SENSOR_THRESHOLD
    }

    fun toggleReminder(shortAsset: ShortAsset, pageId: String) {
        viewModelScope.launch {
            // Chooses between add and remove from the cached reminder ids, so that list must be
            // current.
            val isReminded = reminders.value.contains(shortAsset.id)
            val result: Result<*> =
                if (!isReminded)
                    remindersController.addReminder(shortAsset.id)
                else
                    remindersController.removeReminders(listOf(shortAsset.id))
            // On success a notification and a reminder broadcast intent go out; on failure the
            // error is handled. Either way the reminders deletable event is emitted, reminders
            // reload, and analytics records the intended new state.
            if (result is SuccessResult<*>) {
                notification.value =
                    if (isReminded) translator.translate("sg.ui.notification.reminder.removed")
                    else translator.translate("sg.ui.notification.reminder.added")
                broadcastIntentMap.intentFor("app.norvator.tv.online.Reminder").value = Intent()
            } else {
                handleError(result)
            }
            emitDeletable(DeletableType.REMINDERS)
            loadReminders()
            analyticsEvents().eventAssetToggle(pageId, !isReminded, shortAsset.title)
        }
    }

    // Any result other than NONE reloads episodes, emits the recordings deletable event and asks
    // the screen to go back.
    fun cancelRecording(shortAsset: ShortAsset) {
        viewModelScope.launch {
            val result = pvrManager?.cancelRecording(shortAsset) ?: return@launch
            if (result != PvrManager.Result.NONE) {
                reloadEpisodes()
                emitDeletable(DeletableType.RECORDINGS)
                _onBackEvent.emit(Unit)
            }
        }
    }

    // Uses toggleRecording. The back event fires only when a series was unscheduled and removed
    // and the asset is a recording.
    fun removeRecording(asset: ShortAsset) {
        viewModelScope.launch {
            val result = pvrManager?.toggleRecording(asset, detailsPageId) ?: return@launch
            handleRecordingResult(asset, result)
            emitDeletable(DeletableType.RECORDINGS)
            if (result == PvrManager.Result.SERIES_UNSCHEDULED_AND_REMOVED && asset.isRecordingAsset()) {
                _onBackEvent.emit(Unit)
            }
        }
    }

    // Renews the license, then refetches the items and emits them, replacing the cached list.
    fun refreshDownload(download: DownloadRecord) {
        viewModelScope.launch {
            renewLicenseUseCase.renew(download)
            downloads = fetchDownloadsUseCase.fetchItems()
            _downloadStateChanged.emit(downloads)
        }
    }

    // The deletable event goes out for any result. The asset leaves the rows, and the screen goes
    // back, only on DELETE_RECORDING for a recording asset.
    fun deletePvr(asset: ShortPvr) {
        viewModelScope.launch {
            val result = pvrManager?.deleteRecording(asset) ?: return@launch
            emitDeletable(DeletableType.RECORDINGS)
            if (result == PvrManager.Result.DELETE_RECORDING && asset.isRecordingAsset()) {
                episodeRowsManager.removeAsset(asset)
                _onBackEvent.emit(Unit)
            }
        }
    }

    // Returns true when an earlier asset is being shown again.
    fun popBackStack(): Boolean {
        return when {
            assetsBackStack.size > 1 -> {
                assetsBackStack.removeAt(assetsBackStack.lastIndex)
                episode.value = null
                viewModelScope.launch {
                    stopPlayback()
                    viewModelScope.launch { _trailerMediaUrl.emit(null) }
                    // The previous asset reopens with autoPlay off.
                    val assetInfo = assetsBackStack.last().copy(autoPlay = false)
                    updateCurrentAsset(assetInfo)
                }
                true
            }
            else -> {
                // With one entry or none, nothing is removed. currentAsset becomes None, and false
                // tells the caller that nothing was popped.
                currentAsset.value = Optional.None
                false
            }
        }
    }

    fun trackAssetClick(pageId: String?, feedPos: String?, assetPos: String?, feedID: String?, amplitudeParams: AmplitudeParams?): Job {
        return viewModelScope.launch {
            analyticsEvents().trackAssetClick(pageId, feedID, feedPos, assetPos, amplitudeParams)
        }
    }

    fun trackAsset(shortAsset: ShortAsset, amplitudeParamsInterface: AmplitudeParams?) {
        analyticsEvents().trackAsset(shortAsset.analyticsName(), shortAsset.analyticsCategory())
        analyticsTracker().trackAssetView(shortAsset, amplitudeParamsInterface)
    }

    suspend fun checkParentalPin(asset: ShortAsset): Boolean = parentalPinChecker.isAllowed(asset)

    // A get-now label is selected when the user is not subscribed, and a sign-up label when the
    // user is not signed up. Any other label, or null, comes back unchanged.
    suspend fun updateAssetLabel(assetLabel: AssetLabel?): AssetLabel? {
        return when {
            assetLabel?.isGetNow == true -> assetLabel.copy(isSelected = !sharedPrefs.isSubscribed())
            assetLabel?.isSignUp == true -> assetLabel.copy(isSelected = !provisionRepository.isSignedUp())
            else -> {
                assetLabel
            }
        }
    }

    suspend fun checkProvision(): Boolean {
        return provisionRepository.isSignedUp()
    }

    fun emitCastStop() {
        viewModelScope.launch { castStopMarkerEvent.emit(null) }
    }

    // Uses only the first value of the entitlements flow; null entitlements count as not entitled.
    suspend fun isEntitledToPlay(asset: ShortAsset): Boolean {
        val entitlements: UserEntitlements? = entitlementsController.entitlements().first()
        return entitlements != null && entitlements.isEntitledToPlay(asset)
    }

    fun hideTrailer() {
        stopPlayback()
        viewModelScope.launch { _trailerMediaUrl.emit(null) }
    }

    suspend fun removeDownload(downloadId: String) {
        removeDownloadUseCase.remove(downloadId)
    }

    fun pauseDownload(downloadId: String) {
        pauseDownloadUseCase.pause(downloadId)
    }

    fun resumeDownload(downloadId: String) {
        resumeDownloadUseCase.resume(downloadId)
    }

    // A download already recorded for the asset id is toggled according to its state; otherwise
    // onDownloadAsset starts a new one. Works on the cached downloads list.
    suspend fun handleDownloadRequest(shortAsset: ShortAsset, onDownloadAsset: (ShortAsset) -> Unit) {
        val offlineDownload = downloads.find { it.download().metadata().assetId() == shortAsset.id }?.download()
        when {
            offlineDownload != null -> handleDownloadState(offlineDownload)
            else -> onDownloadAsset(shortAsset)
        }
    }

    // Runs the same state toggle on the IO dispatcher.
    fun observeDownloadState(offlineDownload: DownloadRecord) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { handleDownloadState(offlineDownload) }
        }
    }

    // Counts only STATE_CASTING, whereas isCastActive also counts connecting and connected.
    fun isCasting(): Boolean {
        return castDevicesRepository.getCastState().value == CastState.STATE_CASTING
    }

    fun isCastActive(): Boolean {
        return castDevicesRepository.getCastState().value == CastState.STATE_CASTING ||
                castDevicesRepository.getCastState().value == CastState.STATE_CONNECTING ||
                castDevicesRepository.getCastState().value == CastState.STATE_CONNECTED
    }

    fun addBookmark(shortAsset: ShortAsset, pageId: String) {
        viewModelScope.launch {
            bookmarkManager.addBookmark(shortAsset, pageId).message()?.let {
                notification.value = it
            }
            loadBookmarks()
        }
    }

    fun removeBookmark(asset: ShortAsset, pageId: String) {
        viewModelScope.launch {
            bookmarkManager.removeBookmark(asset.id, pageId).message()?.let {
                notification.value = it
            }
            loadBookmarks()
        }
    }

    // Skips ids already loading. On success the row manager gets the full asset and the id is
    // released.
    fun loadAsset(shortAsset: ShortAsset) {
        if (loadingAssetsList.contains(shortAsset.id)) return
        loadingAssetsList.add(shortAsset.id)
        viewModelScope.launch {
            val fullAsset = loadFullAsset<ShortAsset>(shortAsset.id) ?: return@launch
            episodeRowsManager.updateAsset(fullAsset)
            loadingAssetsList.remove(shortAsset.id)
        }
    }

    fun loadAssetById(assetId: String, proceedWithAsset: (ShortAsset) -> Unit) {
        viewModelScope.launch {
            val asset = loadFullAsset<ShortAsset>(assetId)
            if (asset != null) {
                proceedWithAsset(asset)
            }
        }
    }

    fun loadRelatedRow(detailsAssetRow: DetailsAssetRow, doAfterLoad: () -> Unit) {
        viewModelScope.launch {
            relatedRowsManager.loadRowWithCallback(detailsAssetRow, loadAll = true, doAfterLoad = doAfterLoad)
        }
    }

    // Called after each add and remove, so bookmarks reflect the change.
    fun loadBookmarks() {
        viewModelScope.launch {
            bookmarkManager.invalidate()
            bookmarks.value = bookmarkManager.getBookmarks()
        }
    }

    // Statistics record the stop before the player stops. switchAsset, hideTrailer and
    // popBackStack all stop through here.
    fun stopPlayback() {
        playbackStatistics.onStop()
        player.stop()
    }

    // Builds media parameters from the factory and returns the data of the trailer URL result for
    // the asset id.
    suspend fun fetchMediaUrl(shortAsset: ShortAsset): MediaUrl? {
        val request: MediaParametersRequest = mediaParametersFactory.getMediaParametersRequest()
        return transaction.getTrailerMediaUrl(shortAsset.id, request).data
    }

    suspend fun fetchDownloads(): Result<List<DownloadRecord>> = fetchDownloadsUseCase.fetchResult()

    fun isDownloadsEnabled(): Boolean = permissionManager.canDownload()

    // Reads the last map emitted by updateDownloadPercentages; returns null when the id has no
    // entry.
    fun getDownloadProgress(downloadId: String): Int? = downloadProgressEvent.value[downloadId]

    fun analyticsTracker(): AnalyticsTracker = DownloadServiceLocator.tracker

    fun analyticsEvents(): AnalyticsEvents = DownloadServiceLocator.reporter

    fun currentAssetItem(): ShortAsset? = currentAsset.value?.get()?.asset

    fun getCurrentAsset(): LiveData<Optional<CurrentAssetInfo>> = currentAsset

    fun getMutableCurrentAsset(): MutableLiveData<Optional<CurrentAssetInfo>> = currentAsset

    fun getCurrentChannel(): LiveData<ShortChannel> = currentChannel

    fun getAssetsWithMarkers(): LiveData<Map<String, ShortStopMarker>> = assetsWithMarkers

    fun getBookmarks(): LiveData<List<ShortBookmark>> = bookmarks

    fun getNotification(): LiveData<String> = notification

    fun getRecordedAssets(): LiveData<HashMap<String, RecordedAsset>> = recordedAssets

    fun getReminders(): LiveData<List<String>> = reminders

    fun getEpisodeRows(): StateFlow<List<DetailsAssetRow>> = episodeRowsManager.rows()

    fun getRelatedRows(): StateFlow<List<DetailsAssetRow>> = relatedRowsManager.rows()

    // A smartlibUrl, when given, replaces the media URL, and the license URL comes from
    // mediaUrl.drm when present. Only the first element of the factory's pair is returned.
    suspend fun createMediaSource(context: Context, mediaUrl: MediaUrl, smartlibUrl: String? = null): MediaSource {
        val uri = smartlibUrl ?: mediaUrl.url
        val streamType = MediaUrlFactory.streamType(mediaUrl.mediaType)
        val info: MediaDRMInfo? = mediaUrl.drm
        val mediaSource = MediaUrlFactory.createMediaSource(
            context,
            uri,
            streamType,
            info?.licenseUrl ?: "",
            bandwidthMeter
        )
        return mediaSource.first
    }

    // Undoes the init registrations and the listeners added by loadReminders and loadRecordings.
    override fun onCleared() {
        super.onCleared()
        currentAsset.removeObserver(assetObserver)
        appLifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        recordingsController.removeListener(onRecordingsChangedListener)
        remindersController.removeListener(onRemindersChangeListener)
        player.removeListener(this)
    }

    // Emits each state to playbackState in a coroutine, then runs the default handling.
    override fun onPlaybackStateChanged(playbackState: Int) {
        viewModelScope.launch { _playbackState.emit(playbackState) }
        super.onPlaybackStateChanged(playbackState)
    }

    // Forwards player errors to trailerPlayerError in a coroutine.
    override fun onPlayerError(error: PlaybackException) {
        viewModelScope.launch { _trailerPlayerError.emit(error) }
    }

    // Degrees of tolerance around each axis, used by isLandscape and isPortrait.
    companion object {
        private const val ORIENTATION_SENSOR_THRESHOLD = 10
    }
}
