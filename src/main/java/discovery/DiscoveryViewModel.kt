/*
 * Drives a discovery page: it fetches the page's rows, pages each row's assets into a LiveData
 * keyed by the row query, and refreshes rows on a timer or when a deletable-type event arrives.
 * loadDiscoveryPage combines resume events with asset-label changes, fetches the page and installs
 * an empty LiveData per row query. loadDiscoveryAssets then pages a row through loadNextAssets and
 * mergeNextAssets. A query with no LiveData is never loaded, so the page must be loaded first. The
 * maps mutableDiscoveryAssets, _expirableMap and deletableTypeMap are shared by the paging,
 * refresh and removal paths, and an ads response is fetched once at construction.
 */
package discovery

import android.content.res.Resources
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.Translator
import ads.FetchAdsUseCase
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.avod.AvodData
import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import assetlabels.AssetLabelsMapper
import assetlabels.AssetLabelsProvider
import app.dialog.ExpiringValue
import app.dialog.expiringValue
import app.dialog.isLargeScreen
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.prefs.Preferences
import profile.ProfileController
import provisioning.isBlocked
import provisioning.isProvisioned
import provision.ProvisionRepository
import transaction.Transaction
import viewstate.dataOrNull
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class DiscoveryViewModel(
    private val transaction: Transaction,
    private val dataMapper: AssetLabelsMapper,
    private val processResumedEvent: Flow<Unit>,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val dispatcher: CoroutineDispatcher,
    private val markersEvent: MutableSharedFlow<Unit>,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val provisionRepository: ProvisionRepository,
    val sharedPrefs: Preferences,
    val featureLevel: Int,
    private val fetchAdsUseCase: FetchAdsUseCase,
    private val profileController: ProfileController,
    val translator: Translator,
) : ViewModel() {

    companion object {
        /**
         * Page sizes used by computePageSize when the caller gives no explicit limit.
         */
        private const val DISCOVERY_FETCH_COUNT_LARGE_SCREEN = 10
        private const val DISCOVERY_FETCH_COUNT_DEFAULT = 5
    }

    /**
     * Collector started by loadDiscoveryPage; it is cancelled before a new one starts, so only one
     * page pipeline runs at a time.
     */
    private var discoveryJob: Job? = null
    var discoveryTitleRow: DiscoveryTitleRow? = null
    var recyclerViewState: Parcelable? = null

    private val mutableViewState = MutableLiveData<ViewState<List<DiscoveryRow>>>()

    /**
     * One LiveData per row query. A page reload or refresh replaces the entry with a new instance,
     * so views must fetch it again through getDiscoveryAssets.
     */
    private val mutableDiscoveryAssets = mutableMapOf<String, MutableLiveData<ViewState<NextAssetsModel>>>()
    /**
     * Labels last applied to the page; loadDiscoveryPage compares against them to decide whether
     * to rebuild the rows.
     */
    private var assetLabels = AssetLabelsRules()
    /**
     * At most one pending refresh per query; every path expires the old value before removing or
     * replacing it.
     */
    private val _expirableMap = hashMapOf<String, ExpiringValue<DiscoveryRow>>()
    
    /**
     * Rows currently shown, with tvApiPosition filled in; removeRow edits this list in place.
     */
    val discoveryRows = ArrayList<DiscoveryRow>()

    // Written by page loads on the background dispatcher and read on the main thread.
    private val deletableTypeMap = ConcurrentHashMap<DeletableType, String>()

    val viewState: LiveData<ViewState<List<DiscoveryRow>>> = mutableViewState
    val markersChanged: Flow<Unit> = markersEvent

    val nestedRecyclerViewState = mutableMapOf<String, Parcelable>()

    /**
     * replay = 1 lets a collector that subscribes after the fetch finishes still receive the ads
     * response.
     */
    private val _adsDataFlow = MutableSharedFlow<AvodData>(replay = 1)
    val adsDataFlow: Flow<AvodData> = _adsDataFlow

    init {
        startAdsFetch()
    }

    /**
     * Blocks the constructing thread until the repository answers; the value stays fixed for the
     * ViewModel's lifetime.
     */
    val hasSignupOption: Boolean = runBlocking { provisionRepository.hasSignupOption() }

    /**
     * On success returns the title row and rows; on either error kind it posts an error state to
     * liveData and returns null, so the caller leaves its state untouched.
     */
    private fun splitDiscoveryResult(result: Result<DiscoveryPageData>, liveData: MutableLiveData<ViewState<List<DiscoveryRow>>>): Pair<DiscoveryTitleRow?, List<DiscoveryRow>>? {
        when (result) {
            is SuccessResult -> return result.data.titleRow to result.data.rows
            is ErrorResult -> liveData.postValue(ViewState.ThrowableError(result.throwable))
            is NorvatorErrorResult -> liveData.postValue(ViewState.NorvatorError(result.error))
        }
        return null
    }

    /**
     * Loading prevents duplicate requests, and Empty marks a query whose first page had no assets.
     */
    private fun isEmptyOrLoading(currentLiveData: MutableLiveData<ViewState<NextAssetsModel>>?) =
        currentLiveData?.value is ViewState.Empty || currentLiveData?.value is ViewState.Loading

    private fun loadNextAssets(
        query: String,
        model: NextAssetsModel?,
        liveData: MutableLiveData<ViewState<NextAssetsModel>>,
        limit: Int? = null
    ) {
        // Runs on the injected dispatcher, which is why results are delivered with postValue.
        viewModelScope.launch(dispatcher) {
            val nextAsset = model?.nextAsset
            // An explicit limit wins; otherwise the size is 10 on a large screen and 5 elsewhere.
            val pageSize = limit ?: computePageSize()
            // The block below runs only when handleViewState returns non-null data.
            handleViewState(transaction.getNextAssets(query, nextAsset, pageSize),
                liveData
            )?.let { data ->
                if (data.assets.isEmpty() && model == null) {
                    // Posting Empty makes loadDiscoveryAssets skip this query until refreshQuery
                    // installs a new LiveData. An empty further page merges below and keeps the
                    // assets already loaded.
                    liveData.postValue(ViewState.Empty())
                } else {
                    // Records which query produced this deletable type, so a later deletable event
                    // can refresh that row; a second query with the same type overwrites the
                    // first.
                    data.deletableType?.let {
                        deletableTypeMap[it] = query
                    }
                    mergeNextAssets(data, model, liveData, assetLabels)
                }
            }
        }
    }

    /**
     * Deletable types never recorded by a page load are ignored.
     */
    private fun refreshByDeletableType(deletableType: DeletableType, refreshItemCallback: () -> Unit) {
        val query = deletableTypeMap[deletableType] ?: return
        refreshQuery(query, refreshItemCallback)
    }

    /**
     * Appends the newly mapped page to the assets already shown; earlier assets are not mapped
     * again. Example: 5 loaded plus 5 new gives a list of 10, and the cursor fields come from
     * result.
     */
    private suspend fun mergeNextAssets(
        result: NextAssetsModel,
        currentAssets: NextAssetsModel?,
        liveData: MutableLiveData<ViewState<NextAssetsModel>>,
        assetLabels: AssetLabelsRules
    ) {
        ArrayList<ShortAsset>(
            (currentAssets?.assets?.size ?: 0) + result.assets.size
        ).apply {
            currentAssets?.let { addAll(it.assets) }
            addAll(dataMapper.mapAssets(result.assets, assetLabels, true))
        }.run {
            liveData.postValue(ViewState.Populated(result.copy(assets = this)))
        }
    }

    /**
     * Forgets any pending refresh, installs a new LiveData in Loading and reloads the first page;
     * the callback lets the view bind to the new LiveData.
     */
    private fun refreshQuery(query: String, refreshItemCallback: () -> Unit) {
        _expirableMap[query]?.expireNow(false)
        _expirableMap.remove(query)
        mutableDiscoveryAssets[query] = MutableLiveData()
        // Setting value directly requires the main thread, unlike the posts made from
        // loadNextAssets.
        mutableDiscoveryAssets[query]?.let {
            it.value = ViewState.Loading()
            loadNextAssets(query = query, model = null, liveData = it)
        }
        refreshItemCallback()
    }

    /**
     * Example: refresh of 60 s with the last refresh 45.5 s ago leaves 14500 ms, giving 14 + 1 =
     * 15. A zero timestamp or an elapsed interval gives 0.
     */
    private fun getRemainingRefreshSeconds(discoveryRow: DiscoveryRow): Int {
        val refreshInterval = TimeUnit.SECONDS.toMillis(discoveryRow.refresh)
        val timeLeft = refreshInterval - (now - discoveryRow.lastRefreshTimestamp)

        return if (timeLeft > 0 && discoveryRow.lastRefreshTimestamp != 0L) {
            (TimeUnit.MILLISECONDS.toSeconds(timeLeft) + 1).toInt()
        } else 0
    }

    private fun startAdsFetch() {
        viewModelScope.launch {
            fetchAdsUseCase.fetchAds()?.let { response: AvodData ->
                _adsDataFlow.emit(response)
            }
        }
    }

    /**
     * Reads the system display metrics, not those of a particular window.
     */
    private fun computePageSize(): Int {
        val dm = Resources.getSystem().displayMetrics
        return if (isLargeScreen(dm)) DISCOVERY_FETCH_COUNT_LARGE_SCREEN
        else DISCOVERY_FETCH_COUNT_DEFAULT
    }

    suspend fun isProvisioned(): Boolean = provisionRepository.getProvision().isProvisioned()
    suspend fun isProvisionBlocked(): Boolean = provisionRepository.getProvision().isBlocked()

    /**
     * Acts only when a LiveData exists for the query, is neither Empty nor Loading, and either a
     * next cursor exists or this is the initial load. Example: Populated with a null nextAsset and
     * isInitialLoad false does nothing.
     */
    fun loadDiscoveryAssets(
        query: String,
        isInitialLoad: Boolean,
        customLimit: Int? = null
    ) {
        val currentLiveData = mutableDiscoveryAssets[query]
        val currentViewState = currentLiveData?.value
        val model = (currentViewState as? ViewState.Populated)?.data

        if (!isEmptyOrLoading(currentLiveData) && (model?.nextAsset != null || isInitialLoad)) {
            currentLiveData?.let {
                // Loading is set synchronously before the request launches, so a second call made
                // before the result arrives is rejected by isEmptyOrLoading.
                it.value = ViewState.Loading()
                loadNextAssets(query, model, it, customLimit)
            }
        }
    }

    /**
     * Collects on the caller's scope; each event refreshes the matching row and reports its query.
     * The returned Job lets the caller stop listening.
     */
    fun observeDeletableTypes(scope: CoroutineScope, callback: (String) -> Unit): Job {
        return scope.launch {
            deletableEvent.collect { deletableType ->
                refreshByDeletableType(deletableType) {
                    deletableTypeMap[deletableType]?.let { query ->
                        callback(query)
                    }
                }
            }
        }
    }

    fun preloadUrls(urls: List<String>) {
        viewModelScope.launch {
            fetchAdsUseCase.preload(urls)
        }
    }

    suspend fun mapAsset(asset: ShortAsset): ShortAsset {
        return dataMapper.mapAsset(asset)
    }

    /**
     * Dropping every per-row LiveData makes loadDiscoveryAssets a no-op until the next page load;
     * pending refreshes are left in place.
     */
    fun clearAll() {
        mutableViewState.value = ViewState.NoResults()
        mutableDiscoveryAssets.clear()
    }

    fun emitDeletable(deletableType: DeletableType) {
        viewModelScope.launch {
            deletableEvent.emit(deletableType)
        }
    }

    /**
     * If the removed row was the title row's first row, the title now points at the new first row.
     * When no rows remain, it keeps the removed one.
     */
    fun removeRow(discoveryRow: DiscoveryRow) {
        discoveryRows -= discoveryRow
        _expirableMap[discoveryRow.query]?.expireNow(false)
        _expirableMap.remove(discoveryRow.query)

        val newFirstRow = discoveryRows.getOrNull(0)
        val firstRowQuery = discoveryTitleRow?.firstRow?.query

        if (firstRowQuery == discoveryRow.query && newFirstRow != null) {
            discoveryTitleRow = discoveryTitleRow?.copy(firstRow = newFirstRow)
        }
    }

    /**
     * Returns null without a lookup when the row has no more-asset id. If the lookup yields no
     * data, the row is handed to removeRowCallback.
     */
    suspend fun fetchMoreAsset(row: DiscoveryRow, removeRowCallback: (DiscoveryRow) -> Unit): ShortAsset? {
        val assetId: String? = row.discoveryRowMore?.assetId
        assetId ?: return null
        
        return transaction.getAsset(assetId)
            .getData()
            ?: run {
                removeRowCallback(row)
                null
            }
    }

    fun getDiscoveryAssets(query: String): LiveData<ViewState<NextAssetsModel>>? {
        return mutableDiscoveryAssets[query]
    }

    /**
     * Replaces any earlier refresh for the query. A delay of 0 results when the row was never
     * refreshed or is already overdue, and the timer is bound to the given view scope.
     */
    fun scheduleRefresh(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit, viewLifecycleScope: CoroutineScope) {
        _expirableMap[discoveryRow.query]?.expireNow(false)
        _expirableMap.remove(discoveryRow.query)

        _expirableMap[discoveryRow.query] = discoveryRow.expiringValue(
            getRemainingRefreshSeconds(discoveryRow),
            viewLifecycleScope
        ) {
            refreshQuery(discoveryRow.query, refreshItemCallback)
        }
    }

    /**
     * Skipped while the page is in Loading; otherwise it restarts the collector so that only the
     * latest call's arguments apply.
     */
    fun loadDiscoveryPage(navComponent: NavigationComponent, discoveryName: String, defaultTitle: String?) {
        if (mutableViewState.value is ViewState.Loading) {
            return
        }

        discoveryJob?.cancel()
        // Reloads the page on every resume and on every change of the asset labels
        discoveryJob = combine(processResumedEvent, assetLabelsProvider.observeAssetLabels()) { _, assetLabels ->
            assetLabels
        }.mapLatest { assetLabels ->
            val navigationComponent: NavigationComponent? = profileController.getDeviceProfile().value
                ?.getData()?.ui?.ui?.find { it.id == navComponent.id }
            // A discovery name configured for this navigation id in the device profile takes
            // precedence over the argument.
            val component: DiscoveryComponent? = navigationComponent?.mainComponent as? DiscoveryComponent

            val discoveryPageResult = transaction.getDiscoveryPage(
                component?.discoveryName ?: discoveryName
            )

            splitDiscoveryResult(discoveryPageResult, mutableViewState)
                ?.let { (discoveryTitleRow, discoveryRows) ->
                    this.discoveryTitleRow = if (discoveryTitleRow?.title.isNullOrBlank()) {
                        // A blank title falls back to defaultTitle; a null title row stays null.
                        discoveryTitleRow?.copy(title = defaultTitle)
                    } else discoveryTitleRow

                    // Rebuilds only when the rows or labels changed, so a plain resume keeps the
                    // per-row LiveData and the assets already paged into it.
                    if (mutableViewState.value?.dataOrNull() != discoveryRows || this.assetLabels != assetLabels) {
                        this.assetLabels = assetLabels
                        discoveryRows.forEach { row ->
                            mutableDiscoveryAssets[row.query] = MutableLiveData()
                        }

                        mutableViewState.postValue(ViewState.Populated(discoveryRows))

                        this.discoveryRows.clear()
                        // Positions are 1-based strings, written onto the same row objects that
                        // were just posted.
                        discoveryRows.forEachIndexed { index, discoveryRow ->
                            discoveryRow.tvApiPosition = (index + 1).toString()
                        }
                        this.discoveryRows.addAll(discoveryRows)
                    }
                }
        }.launchIn(viewModelScope)
    }

    /**
     * Expires every pending refresh before the map is emptied.
     */
    fun clearExpirables() {
        _expirableMap.keys.forEach { key ->
            _expirableMap[key]?.expireNow(false)
        }
        _expirableMap.clear()
    }

    /**
     * Returns null when the lookup produces no data.
     */
    suspend fun getAssetById(assetId: String): ShortAsset? {
        return transaction.getAsset(assetId).getData()
    }

    suspend fun fetchProvision(): Provision = provisionRepository.getProvision()
}
