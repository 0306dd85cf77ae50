/*
 * Shows one discovery row as a vertical staggered grid of asset tiles, fed by a view model that
 * loads assets for the row's query. Each bind builds a fresh adapter and fills it with four
 * placeholders. It then subscribes to the query's LiveData and requests an initial load only when
 * no value is cached yet. Every emission from that LiveData is rendered into the adapter and then
 * triggers another loadDiscoveryAssets call with isInitialLoad false. The LiveData and observer
 * pair is kept so that the next bind detaches the old observer first.
 */
package app.discovery.row

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import account.Translator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.di.LayoutIds
import app.di.ViewIds
import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import extensions.lifecycleScope
import device.DeviceInfo
import discovery.AssetsItemSizeFinder
import discovery.DiscoveryViewModel
import util.ActivityHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.DisplayUtils
import ui.RowItemDecoration

class AssetRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject lateinit var translator: Translator
    @Inject lateinit var assetDataCollector: AssetDataCollector

    private var rowData: DiscoveryRowData<DiscoveryRow>? = null
    private val recyclerView: RecyclerView
    private val assetsItemSizeFinder: AssetsItemSizeFinder
    // The row's assets this view observes, so a rebind stops the previous bind's observer.
    private var observedAssets: Pair<LiveData<ViewState<NextAssetsModel>>, Observer<ViewState<NextAssetsModel>>>? = null

    init {
        // Injection has to run before bindRow, because translator and assetDataCollector are
        // lateinit and reading them unset throws.
        ExApplication.appComponent.injectAssetRowView(this)
        View.inflate(context, LayoutIds.assetRowView, this).layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView = findViewById(ViewIds.assetRowRecyclerView)
        assetsItemSizeFinder = AssetsItemSizeFinder(AdapterImageType.PORTRAIT, context, RenderType.ImageWall)
    }

    fun bindRow(rowData: DiscoveryRowData<DiscoveryRow>) {
        this.rowData = rowData
        // rowData is stored before this check, so a row without data replaces the stored rowData
        // but leaves the previous adapter and observer in place.
        val row = rowData.data ?: return
        val isTablet = DeviceInfo.isTablet(context)
        val adapter = AssetRowAdapter(
            isTablet = isTablet,
            translator = translator,
            assetDataCollector = assetDataCollector,
            assetsItemSizeFinder = assetsItemSizeFinder,
            hideAssetTitle = row.hideAssetTitle,
            hideAssetSubtitle = row.hideAssetSubtitle,
            rowTitle = row.title,
            rowData = rowData,
            clickAction = row.clickAction,
        )
        recyclerView.adapter = adapter
        val columnCount = recyclerView.resources.getInteger(LayoutIds.assetRowColumns)
        recyclerView.layoutManager = StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL)
        val itemDecoration =
            RowItemDecoration(
                ActivityHelper.itemSpacing(recyclerView.context),
                ActivityHelper.itemSpacing(recyclerView.context),
                edgeSpacing = DisplayUtils.edgeSpacing(recyclerView.context),
                recyclerView = recyclerView,
            )
        // The view can be bound again, and each bind would otherwise stack one more spacing
        // decoration, so every existing decoration is removed first.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The four placeholders stay until the first state arrives. Empty or error states replace
        // them with an empty list.
        adapter.submitAssets(
            rowData,
            listOf(PlaceholderAsset(), PlaceholderAsset(), PlaceholderAsset(), PlaceholderAsset()),
            DeviceInfo.deviceType(context),
        )
        observeAssets(adapter, rowData)
        // When the LiveData already holds a value, the observer just registered receives it, so no
        // initial load is requested.
        if (hasAssets(rowData.viewModel, row.query)) return
        requestAssets(rowData.viewModel, row.query)
    }

    private fun observeAssets(adapter: AssetRowAdapter, rowData: DiscoveryRowData<DiscoveryRow>) {
        val row = rowData.data ?: return
        val viewModel = rowData.viewModel
        // Detaching first stops an earlier bind's observer from rendering into an adapter that has
        // been replaced.
        observedAssets?.let { (liveData, observer) -> liveData.removeObserver(observer) }
        val assetsLiveData = viewModel.getDiscoveryAssets(row.query)
        val observer = Observer<ViewState<NextAssetsModel>> { viewState ->
            renderAssets(adapter, rowData, viewState, viewModel)
            // This runs after every emission, including Empty and error states.
            viewModel.loadDiscoveryAssets(row.query, isInitialLoad = false, discoveryItemsPageSize)
        }
        // If getDiscoveryAssets returns null, nothing is observed and the stored pair is cleared.
        observedAssets = assetsLiveData?.let { it to observer }
        assetsLiveData?.observe(rowData.lifecycleOwner, observer)
    }

    private fun requestAssets(discoveryViewModel: DiscoveryViewModel, assetsQuery: String) {
        discoveryViewModel.loadDiscoveryAssets(assetsQuery, isInitialLoad = true, discoveryItemsPageSize)
    }

    private fun hasAssets(discoveryViewModel: DiscoveryViewModel, assetsQuery: String): Boolean {
        // Only a LiveData holding a value counts, so a null LiveData or one that has not emitted
        // yet returns false.
        return discoveryViewModel.getDiscoveryAssets(assetsQuery)?.value != null
    }

    private fun renderAssets(
        adapter: AssetRowAdapter,
        rowData: DiscoveryRowData<DiscoveryRow>,
        viewState: ViewState<NextAssetsModel>,
        viewModel: DiscoveryViewModel,
    ) {
        when (viewState) {
            is ViewState.Populated -> {
                val data = viewState.data
                // Populated data is submitted inside a launched coroutine, while the other states
                // submit directly. An empty submission can therefore land before a Populated
                // submission that was launched earlier.
                lifecycleScope.launch {
                    val assets = data.assets.map { asset -> viewModel.mapAsset(asset) }
                    adapter.submitAssets(rowData, assets, DeviceInfo.deviceType(context), data.playlist)
                }
            }
            is ViewState.Empty,
            is ViewState.NorvatorError,
            is ViewState.ThrowableError,
            -> adapter.submitAssets(rowData, emptyList(), DeviceInfo.deviceType(context), null)
            else -> Unit
        }
    }

    companion object {
        /**
         * The same page size is passed to both the initial load and the follow-up loads.
         */
        private const val discoveryItemsPageSize = 100
    }
}
