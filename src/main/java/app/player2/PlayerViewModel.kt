/*
 * Drives the player screen's playback state. It fetches a media URL for an asset and, when the
 * response has heartbeat data and a DRM license URL, adds a heartbeat token to that license URL.
 * It then works out a start position and publishes an AssetMediaUrl in the injected state flow
 * that the UI observes. Failed media URL requests become OSDData notifications on a replayed
 * shared flow. Fingerprint results collected from init are shown as a timed overlay, but only
 * while the current media URL has an external id. Side flows carry binge-watching info, next-asset
 * suggestions, expert-mode pages, logout events and connection type changes.
 */
package app.player2

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.MediaUrlTimeData
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.UpsellParamsData
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.model.tvapi.response.isMissingOffersError
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.player.ui.PlayerActivity

import account.PermissionManager
import account.createErrorMessage

import content.AppStateEventSource

import bookmarks.BookmarkManager
import bookmarks.BookmarkResult
import bookmarks.BookmarkStatus

import cast.CastDeviceRepository
import cast.CastState

import app.dialog.AssetDataCollector
import app.dialog.CurrentAssetInfoFlow
import app.dialog.DelegatingBooleanFlow
import core.Tracker

import debug.DebugViewAdapter

import subscriptions.EntitlementsController

import extensions.hasItems
import extensions.hasPendingProvision
import extensions.isProvisionActive

import favourites.FavouritesManager

import fingerprint.FingerprintController

import flavor.FlavorConstants

import heartbeat.HeartbeatTokenUseCase

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import labels.AssetLabelsMapper

import session.LogOutUseCase

import network.NetworkReceiver

import parental.ParentalPinChecker

import playback.PlayerTransaction

import app.prefs.Preferences
import prefs.getImageUrl

import provision.ProvisionRepository

import devices.DevicesListTransaction
import devices.Transaction

/**
 * The media URL state flow is passed in rather than created here. It is written only by
 * updateMediaUrlState and is read to find the current asset, external id and continueFrom value.
 */
class PlayerViewModel(
	private val playerTransaction: PlayerTransaction,
	private val connectivityManager: ConnectivityManager,
	private val bookmarkManager: BookmarkManager,
	private val assetDataCollector: AssetDataCollector,
	private val parentalPinChecker: ParentalPinChecker,
	private val devicesListTransaction: DevicesListTransaction,
	private val transaction: Transaction,
	private val logOutUseCase: LogOutUseCase,
	private val fingerprintController: FingerprintController,
	private val flavorConstants: FlavorConstants,
	private val favouritesManager: FavouritesManager,
	private val permissionManager: PermissionManager,
	private val _mediaUrlStateFlow: MutableStateFlow<AssetMediaUrl?>,
	private val mediaParametersFactory: MediaParametersFactory,
	private val assetLabelsMapper: AssetLabelsMapper,
	private val heartbeatTokenUseCase: HeartbeatTokenUseCase,
	private val debugViewAdapter: DebugViewAdapter,
	private val networkReceiver: NetworkReceiver,
	private val provisionRepository: ProvisionRepository,
	private val pipCloseEvent: CurrentAssetInfoFlow,
	private val entitlementsController: EntitlementsController,
	private val preferredLocale: StateFlow<Locale>,
	castDevicesRepository: CastDeviceRepository,
	_appStateEvent: AppStateEventSource,
	isProcessResumed: DelegatingBooleanFlow,
	private val sharedPrefs: Preferences,
) : ViewModel() {

	private val castState: LiveData<CastState> = castDevicesRepository.getCastState()
	private val mediaUrlStateFlow: Flow<AssetMediaUrl?> = _mediaUrlStateFlow
	private val appStateEvent: Flow<Boolean> = _appStateEvent
	/**
	 * Starts as null to null; resetStates puts it back there, and loadBingeWatching fills both
	 * halves together.
	 */
	private val _bingeWatchingStateFlow = MutableStateFlow<Pair<BingeWatchInfo?, SeriesInfo?>>(null to null)
	private val bingeWatchingStateFlow: Flow<Pair<BingeWatchInfo?, SeriesInfo?>> = _bingeWatchingStateFlow
	private val _suggestionStateFlow = MutableStateFlow<NextAssetsModel?>(null)
	private val suggestionStateFlow: Flow<NextAssetsModel?> = _suggestionStateFlow
	/**
	 * Replay of one lets a collector that subscribes late still get the most recent error
	 * notification.
	 */
	private val _notificationStateFlow = MutableSharedFlow<OSDData>(replay = 1)
	private val notificationStateFlow: Flow<OSDData> = _notificationStateFlow
	/**
	 * Without replay, an emission reaches only collectors that are active at that moment; nothing
	 * is kept for later subscribers.
	 */
	private val _showForceLogoutNotificationSharedFlow = MutableSharedFlow<Unit>()
	private val showForceLogoutNotificationSharedFlow: Flow<Unit> = _showForceLogoutNotificationSharedFlow
	private val _onLogoutSuccessSharedFlow = MutableSharedFlow<Unit>()
	private val onLogoutSuccessSharedFlow: Flow<Unit> = _onLogoutSuccessSharedFlow
	private val _onMobileDataFlow = MutableSharedFlow<ConnectionType>()
	private val onMobileDataFlow: Flow<ConnectionType> = _onMobileDataFlow
	/**
	 * Replay of one means a new collector sees either the overlay now showing or the null that
	 * cleared it.
	 */
	private val _fingerprintOverlayModel = MutableSharedFlow<FingerprintOverlayModel?>(replay = 1)
	private val fingerprintOverlayModel: Flow<FingerprintOverlayModel?> = _fingerprintOverlayModel
	/**
	 * Holds the last expert-mode page, including null when a load returned no data;
	 * getExpertModeQueryState hands out the mutable flow itself.
	 */
	private val expertModeQueryStateFlow = MutableStateFlow<NextAssetsModel?>(null)

	// emits whenever the process is resumed
	private val seekLiveStreamEvent: Flow<Unit> = isProcessResumed
		.filter { it }
		.map { }
		.conflate()

	/**
	 * The callback is not suspending, so each connection type change is emitted from a coroutine
	 * in viewModelScope. It only has an effect between registerNetworkCallback and
	 * unregisterNetworkCallback.
	 */
	private val networkCallback = object : NetworkReceiver.Callback {

		override fun onConnectionTypeChanged(connectionType: ConnectionType) {
			viewModelScope.launch {
				_onMobileDataFlow.emit(connectionType)
			}
		}

		// Connect and disconnect events are ignored here; only type changes are forwarded.
		override fun onConnectionChanged(connected: Boolean) {}

	}

	/**
	 * Collects fingerprint results for as long as viewModelScope lives; onFingerprintResult
	 * decides whether each one is shown.
	 */
	init {
		fingerprintController.getResults()
			.onEach { onFingerprintResult(it) }
			.launchIn(viewModelScope)
	}

	/**
	 * tryEmit on a MutableStateFlow always succeeds, so both values are reset right away.
	 */
	fun resetStates() {
		_bingeWatchingStateFlow.tryEmit(null to null)
		_suggestionStateFlow.tryEmit(null)
	}

	suspend fun checkProvisionUpdate(): Boolean {
		return provisionRepository.hasProvisionChanged()
	}

	suspend fun fetchProvision(): Provision {
		return provisionRepository.getProvision()
	}

	/**
	 * Each call fetches the provision again instead of reusing an earlier result.
	 */
	suspend fun isProvisioned(): Boolean {
		return isProvisionActive(provisionRepository.getProvision())
	}

	suspend fun isProvisionPending(): Boolean {
		return hasPendingProvision(provisionRepository.getProvision())
	}

	fun isOnWifi() = NetworkReceiver.getConnectionType(connectivityManager) == ConnectionType.WIFI

	fun isNetworkConnected(): Boolean = NetworkReceiver.isConnected(connectivityManager)

	fun isPremiumFlavor(): Boolean = flavorConstants.isPremium()

	fun getAppStateEvent(): Flow<Boolean> = appStateEvent

	fun getCastState(): LiveData<CastState> = castState

	fun registerNetworkCallback() {
		networkReceiver.register(networkCallback)
	}

	fun unregisterNetworkCallback() {
		networkReceiver.unregister(networkCallback)
	}

	/**
	 * Takes only the first emitted entitlements; a null emission counts as not entitled.
	 */
	suspend fun isEntitledToPlay(asset: ShortAsset): Boolean =
		entitlementsController.getEntitlements().first()?.isEntitledToPlay(asset) ?: false

	fun hasRequiredPermission() = permissionManager.hasPermission()

	suspend fun checkParentalPin(asset: ShortAsset): Boolean = parentalPinChecker.isPinRequired(asset)

	fun onPipClosed(currentAssetInfo: CurrentAssetInfo) {
		viewModelScope.launch {
			pipCloseEvent.emit(currentAssetInfo)
		}
	}

	/**
	 * Builds the PlayerActivity intent from collected asset data. The displayed asset may be a
	 * channel or series rather than the asset passed in, and the optional extras are added only
	 * when they apply.
	 */
	suspend fun createPlayerIntent(
		shortAsset: ShortAsset,
		playlist: String?,
		startingPoint: PlayerStartingPoint,
		orientation: Int? = null,
		isRestart: Boolean = false,
		addBookmark: Boolean = false,
		isFreshActivityStart: Boolean = false
	): Intent {
		val assetData = assetDataCollector.collect(shortAsset, playlist)
		val currentAssetInfo = buildCurrentAssetInfo(
			shortAsset,
			assetData,
			playlist,
			isFreshActivityStart
		)

		return Intent(ExApplication.instance(), PlayerActivity::class.java).apply {
			if (orientation != null) {
				putExtra("orientation", orientation)
			}
			putExtra(PlayerActivity.EXTRA_STARTING_POINT, startingPoint)
			putExtra("shortAsset", currentAssetInfo)

			// The played program or episode is sent separately only when it differs from the
			// displayed asset, for example a live stream shown under its channel.
			if (currentAssetInfo.asset.id != assetData.programOrEpisode.id) {
				putExtra(PlayerActivity.EXTRA_ASSET, assetData.programOrEpisode)
			}

			putExtra("is_restart", isRestart)
			putExtra("add_bookmark", addBookmark)
		}
	}

	/**
	 * Binge-watching info takes priority: if it exists, suggestions are not fetched at all.
	 * Neither flow is cleared here, so an earlier value stays until resetStates.
	 */
	suspend fun loadBingeWatching(assetId: String, seriesInfo: SeriesInfo, playlistParam: String) {
		playerTransaction.getBingeWatchInfo(assetId, playlistParam).getData()?.let {
			_bingeWatchingStateFlow.value = it to seriesInfo
			return
		}
		playerTransaction.getNextAssets(assetId).getData()?.let {
			_suggestionStateFlow.value = it
		}
	}

	/**
	 * Returns only the BingeWatchInfo half of the pair.
	 */
	fun getBingeWatchingInfo() = _bingeWatchingStateFlow.value.first

	fun getSuggestions() = _suggestionStateFlow.value

	/**
	 * Loads the full favourites list on every call; a failed load counts as not a favourite.
	 */
	suspend fun containsFavourite(id: String): Boolean =
		loadFavouriteIds().find { it == id } != null

	/**
	 * Order matters. Any fingerprint overlay is cleared first, then the media URL gets its
	 * heartbeat token, then the new state is published, which is what starts playback in the
	 * observers.
	 */
	suspend fun preparePlayback(
		asset: ShortAsset,
		mediaUrlTimeData: MediaUrlTimeData,
		isRestart: Boolean = false,
		startingPosition: Long? = null,
		isPaused: Boolean = false,
		startingPoint: PlayerStartingPoint,
		isExpertMode: Boolean
	) {
		clearFingerprintOverlay()

		var startingPosition = startingPosition
		// A fake trailer asset supplies its own starting position and overrides the argument.
		if (asset is ShortTrailer && asset.isFakeTrailerAsset()) {
			startingPosition = asset.startingPosition
		}

		val mediaUrl = resolveMediaUrl(mediaUrlTimeData.mediaUrl)

		updateMediaUrlState(
			asset = asset,
			isRestart = isRestart,
			startingPositionParam = startingPosition,
			isPaused = isPaused,
			mediaUrl = mediaUrl,
			mediaUrlRequestTime = mediaUrlTimeData.mediaUrlRequestTime,
			startingPoint = startingPoint,
			mediaUrlRequestTimestamp = mediaUrlTimeData.mediaUrlRequestTimestamp,
			isExpertMode = isExpertMode
		)
	}

	private suspend fun clearFingerprintOverlay() {
		_fingerprintOverlayModel.emit(null)
	}

	/**
	 * On failure the error is shown as a notification and the callback is never called.
	 * isFreshActivityStart becomes the flag for closing the player when an upsell is offered.
	 */
	fun requestMediaUrl(
		asset: ShortAsset,
		isFreshActivityStart: Boolean,
		callback: (
			MediaUrl
		) -> Unit
	) {
		viewModelScope.launch {
			fetchMediaUrl(asset).also { result ->
				if (result !is SuccessResult<*>) {
					handleMediaUrlError(result, asset, isFreshActivityStart)
					return@launch
				}
				callback(resolveMediaUrl(result.data as MediaUrl))
			}
		}
	}

	/**
	 * The overlay stays up for durationMillis and is then cleared by emitting null.
	 */
	private suspend fun emitFingerprintOverlay(model: FingerprintOverlayModel) {
		_fingerprintOverlayModel.emit(model)
		delay(model.durationMillis)
		_fingerprintOverlayModel.emit(null)
	}

	fun getBingeWatchingState(): Flow<Pair<BingeWatchInfo?, SeriesInfo?>> =
		bingeWatchingStateFlow

	fun getSuggestionState(): Flow<NextAssetsModel?> = suggestionStateFlow

	fun getNotificationState(): Flow<OSDData> = notificationStateFlow

	fun getForceLogoutState(): Flow<Unit> = showForceLogoutNotificationSharedFlow

	fun getLogoutSuccessState(): Flow<Unit> = onLogoutSuccessSharedFlow

	fun getMobileDataState(): Flow<ConnectionType> = onMobileDataFlow

	fun getSeekLiveStreamState(): Flow<Unit> = seekLiveStreamEvent

	fun getMediaUrlState(): Flow<AssetMediaUrl?> = mediaUrlStateFlow

	fun getPreferredLocale(): StateFlow<Locale> = preferredLocale

	fun getExpertModeQueryState() = expertModeQueryStateFlow

	/**
	 * Paging uses the previous page's nextAsset as the page id, and a null model asks for the
	 * first page. The result is stored even when it is null.
	 */
	suspend fun loadExpertModeSuggestions(expertModeQuery: String, nextAssetsModel: NextAssetsModel? = null): NextAssetsModel? {
		val pageId = nextAssetsModel?.nextAsset
		return playerTransaction.getExpertModeAssets(expertModeQuery, pageId)
			.getData()
			.also {
				expertModeQueryStateFlow.value = it
			}
	}

	suspend fun addBookmark(asset: ShortAsset, pageId: String): BookmarkResult =
		bookmarkManager.saveBookmark(asset.id, pageId)

	suspend fun isBookmarkAdded(asset: ShortAsset, pageId: String) =
		bookmarkManager.checkBookmark(asset, pageId).status == BookmarkStatus.IS_ALREADY_ADDED

	suspend fun fetchChannel(channelId: String): ShortChannel? =
		playerTransaction.getChannel(channelId).getData() as? ShortChannel

	suspend fun toggleBookmark(asset: ShortAsset, pageId: String): BookmarkResult =
		bookmarkManager.toggleBookmark(asset, pageId)

	suspend fun mapAssetLabels(asset: ShortAsset): ShortAsset = assetLabelsMapper.mapLabels(asset)

	private fun getCurrentExternalId(): String? {
		return _mediaUrlStateFlow.value?.mediaUrl?.externalId
	}

	fun startFingerprint() {
		fingerprintController.start()
	}

	fun stopFingerprint() {
		fingerprintController.stop()
	}

	/**
	 * Restarts fingerprinting only when the current media URL has a non-blank external id.
	 */
	fun sendFingerprintHeartbeat() {
		getCurrentExternalId()
			?.takeIf { it.isNotBlank() }
			?.let {
				fingerprintController.restart()
			}
	}

	/**
	 * Removes the current device if its id can be read, then tracks the logout and logs out. Only
	 * after that is success emitted, so observers react once logout has completed.
	 */
	fun performLogout() {
		viewModelScope.launch {
			devicesListTransaction.getCurrentDeviceId().getData()?.let { deviceId ->
				devicesListTransaction.removeDevice(deviceId)
			}

			Tracker.get().onLogout()
			logOutUseCase.logOut()

			_onLogoutSuccessSharedFlow.emit(Unit)
		}
	}

	/**
	 * Measures the request with now readings. If now reads 1000 before and 1250 after, the request
	 * time is 250 and the timestamp is 1000.
	 */
	suspend fun fetchMediaUrlTimeData(
		asset: ShortAsset,
		isFreshActivityStart: Boolean = false
	): MediaUrlTimeData? {
		val startTime = now
		return fetchMediaUrl(asset).also { result ->
			if (result is SuccessResult<*>) {
				return MediaUrlTimeData(
					mediaUrl = result.data as MediaUrl,
					mediaUrlRequestTime = now - startTime,
					mediaUrlRequestTimestamp = startTime
				)
			}
			// Reached only on failure: the error is reported and the function returns null.
			handleMediaUrlError(result, asset, isFreshActivityStart)
		}.let { null }
	}

	fun getFingerprintOverlayState(): Flow<FingerprintOverlayModel?> = fingerprintOverlayModel

	/**
	 * Flips the favourite state and tracks the change before sending the request, always reporting
	 * it as a channel. Returns true only when the item was added and the request succeeded; a
	 * successful removal returns false.
	 */
	suspend fun markFavourite(pageId: String, id: String, assetTitle: String): Boolean {
		val addToFavourites = !containsFavourite(id)
		Tracker.get().onFavouriteChanged(
			pageId,
			addToFavourites,
			AssetType.CHANNEL,
			assetTitle
		)
		return favouritesManager.setFavourite(addToFavourites, id) is SuccessResult<*> && addToFavourites
	}

	/**
	 * A channel with a cue point starts at its overlap; a channel without one falls through to the
	 * general rule. Otherwise the start is the given position minus the bookmark offset minus the
	 * restart offset, and a null position gives null. Example: a restart of a PastAsset at 600000
	 * whose media starts 5000 after the asset gives 600000 − 5000 − 30000 = 565000.
	 */
	private fun computeStartPosition(
		asset: ShortAsset,
		isRestart: Boolean,
		mediaUrl: MediaUrl,
		startingPositionParam: Long?
	): Long? {
		// start for live channels
		if (asset.type == AssetType.CHANNEL) mediaUrl.cuePoint?.let {
			return it.getOverlap()
		}

		// start for other assets
		val bookmarkedTime = computeBookmarkOffset(asset, isRestart, mediaUrl)
		return startingPositionParam?.minus(bookmarkedTime ?: 0L)?.minus(
			getRestartOffset(
				isRestart,
				bookmarkedTime
			)
		)
	}

	private fun showOsd(data: OSDData) {
		viewModelScope.launch {
			_notificationStateFlow.emit(data)
		}
	}

	/**
	 * Posts from a coroutine so the function can be called from non-suspending code.
	 */
	private fun emitNotification(data: OSDData) {
		viewModelScope.launch {
			_notificationStateFlow.emit(data)
		}
	}

	private fun handleMediaUrlError(
		result: Result<MediaUrl>,
		asset: ShortAsset,
		shouldClosePlayer: Boolean
	) {
		// Only the two error types produce a notification; any other result is ignored.
		when (result) {
			is NorvatorErrorResult -> {
				val messageWithCode = createErrorMessage(result.error, sharedPrefs.getErrorSettings()).format()
				val upsellParams = result.error.solution?.upsell
				// The player is asked to close only if the caller allows it and an upsell is
				// actually offered.
				val upsellParamsData = UpsellParamsData(
					upsellParams = upsellParams,
					shouldClosePlayer = shouldClosePlayer && upsellParams != null
				)
				// Live or channel errors can be dismissed only when showAllErrors is set. A
				// missing-offers error can be dismissed only before any media URL state exists.
				// Example: a live channel with showAllErrors off gives a notification that cannot
				// be dismissed.
				val isDismissable = (sharedPrefs.showAllErrors() || !isLiveOrChannel()) &&
					(!result.isMissingOffersError() || _mediaUrlStateFlow.value == null)
				emitNotification(
					OSDData(
						label = messageWithCode,
						imageUrl = if (upsellParams != null) getImageUrl(asset) else null,
						isDismissable = isDismissable,
						errorCode = result.error.userCode,
						errorLevel = result.error.errorLevel,
						solutionProductsNotEmpty = hasItems(result.error.solution?.products),
						labelParams = result.error.labelParams,
						errorMessage = result.error.message,
						messageQueryContext = MessageQueryContext.API,
						msgQueryParams = MSQAssetParams(asset.id, asset.title),
						upsellParamsData = upsellParamsData,
						isBlackout = result.error.solution?.blackout != null
					)
				)
				debugViewAdapter.addLog(result.error.message)
			}

			is ErrorResult -> {
				// Unexpected failures are shown as fatal, with the stack trace kept as the message
				// source.
				emitNotification(
					OSDData(
						label = "unexpected error occurred",
						errorLevel = ErrorLevel.FATAL,
						errorMessageSource = result.throwable.stackTraceToString(),
						messageQueryContext = MessageQueryContext.API
					)
				)
				debugViewAdapter.addLog(result.throwable.stackTraceToString())
			}

			else -> Unit
		}
	}

	/**
	 * Returns the URL unchanged when there is no heartbeat or no DRM license URL, or when no token
	 * comes back. Otherwise it returns a copy whose license URL has a heartbeattoken query
	 * parameter added. The token callback emits the forced-logout event.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
	suspend fun resolveMediaUrl(mediaUrl: MediaUrl): MediaUrl {
		mediaUrl.heartbeat.let { hb ->
			if (hb == null || mediaUrl.drm?.licenseUrl == null) {
				return mediaUrl
			}
			val heartbeatToken =
				heartbeatTokenUseCase.getToken(hb.heartbeatUrl, hb.heartbeatToken) {
					_showForceLogoutNotificationSharedFlow.emit(Unit)
				}

			return heartbeatToken?.let { hbToken ->
				mediaUrl.copy(
					drm = mediaUrl.drm?.copy(
						licenseUrl = Uri.parse(mediaUrl.drm?.licenseUrl)
							.buildUpon()
							.appendQueryParameter("heartbeattoken", hbToken)
							.build().toString()
					)
				)
			} ?: mediaUrl
		}
	}

	/**
	 * Steps back 30 s when restarting with a bookmark offset, 10 s on a plain restart, and not at
	 * all otherwise.
	 */
	private fun getRestartOffset(isRestart: Boolean, bookmarkedTime: Long?) =
		if (isRestart && bookmarkedTime != null) {
			TimeUnit.SECONDS.toMillis(30L)
		} else if (isRestart) {
			TimeUnit.SECONDS.toMillis(10L)
		} else 0L

	/**
	 * Only a restart of a PastAsset can have an offset: the media start minus the asset start,
	 * when the media starts later. For example, 5000 after the asset start gives 5000; the same or
	 * an earlier start gives null.
	 */
	private fun computeBookmarkOffset(asset: ShortAsset, isRestart: Boolean, mediaUrl: MediaUrl) =
		if (isRestart && asset is PastAsset) {
			mediaUrl.start?.timeInMillis()?.let { startTimeMillis ->
				asset.startTime.let { assetStartTime ->
					if (startTimeMillis > assetStartTime) {
						startTimeMillis.minus(assetStartTime)
					} else null
				}
			}
		} else null

	/**
	 * Fake trailers use the trailer endpoint with default parameters. Other assets pass the
	 * continueFrom of the media URL now in state, so a reload continues from it.
	 */
	suspend fun fetchMediaUrl(asset: ShortAsset): Result<MediaUrl> = if (asset is ShortTrailer && asset.isFakeTrailerAsset()) {
		transaction.getTrailerMediaUrl(
			asset.id,
			mediaParametersFactory.getMediaParametersRequest()
		)
	} else {
		playerTransaction.getMediaUrl(
			asset.id,
			mediaParametersFactory.getMediaParametersRequest(
				_mediaUrlStateFlow.value?.mediaUrl?.continueFrom
			)
		)
	}

	private fun updateMediaUrlState(
		asset: ShortAsset,
		isRestart: Boolean,
		startingPositionParam: Long?,
		isPaused: Boolean,
		mediaUrl: MediaUrl,
		mediaUrlRequestTime: Long,
		startingPoint: PlayerStartingPoint,
		mediaUrlRequestTimestamp: Long,
		isExpertMode: Boolean
	) {
		// Replaces the whole state value; observers get the new media URL, asset and computed
		// start position together.
		_mediaUrlStateFlow.value =
			AssetMediaUrl(
				mediaUrl,
				asset,
				isRestart,
				computeStartPosition(asset, isRestart, mediaUrl, startingPositionParam),
				isPaused,
				mediaUrlRequestTime,
				startingPoint,
				mediaUrlRequestTimestamp,
				isExpertMode
			)
	}

	private fun onFingerprintResult(
		fingerprintResult: FingerprintResult
	) {
		// Results are dropped while no media URL with an external id is current.
		getCurrentExternalId() ?: return
		viewModelScope.launch {
			emitFingerprintOverlay(
				FingerprintOverlayModel.PlayerOverlay(
					logoUrl = fingerprintResult.logoUrl.orEmpty(),
					text = fingerprintResult.text.orEmpty(),
					durationMillis = fingerprintResult.duration,
					position = fingerprintResult.position,
					logoWidth = fingerprintResult.logoWidth
				)
			)
		}
	}

	private fun buildCurrentAssetInfo(
		shortAsset: ShortAsset,
		assetData: AssetData,
		playlist: String?,
		isFreshActivityStart: Boolean
	): CurrentAssetInfo {
		// A live stream is shown under its channel, or else its series, or else the given asset;
		// any other asset is shown under its series or itself.
		val currentAsset = when {
			assetData.programOrEpisode.isLiveStream -> {
				assetData.channel ?: assetData.series ?: shortAsset
			}

			else -> assetData.series ?: shortAsset
		}
		return CurrentAssetInfo(currentAsset, true, playlist, isFreshActivityStart)
	}

	private suspend fun loadFavouriteIds(): List<String> =
		favouritesManager.getFavouriteIds().getData() ?: emptyList()

	/**
	 * False when no media URL state exists yet.
	 */
	private fun isLiveOrChannel() =
		_mediaUrlStateFlow.value?.asset?.let {
			it.isLiveStream || it is ShortChannel
		} ?: false

}
