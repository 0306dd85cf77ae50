/*
 * Shows one details row as a grid of assets that does not scroll on its own, inside a vertical
 * LinearLayout, and asks the host for more assets when the last item binds. The constructor
 * inflates the layout, hides the filter strip and decorates the RecyclerView. bind rebuilds the
 * GridLayoutManager each time. On a full bind it creates a fresh AssetsAdapter; when payloads
 * arrive it pushes the new assets into the existing adapter instead. The isLoading flag survives
 * across binds, so a single page request is outstanding until its completion lambda clears the
 * flag.
 */
package app.download.sheet

import adapters.AssetsAdapter
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.LayoutIds
import app.di.ViewIds
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import decoration.RowItemDecoration
import decoration.getSideMargin
import helpers.getHorizontalSpacing
import helpers.getVerticalSpacing
import resources.DimensIds
import discovery.AssetsItemSizeFinder
import subtitles.SeriesVodSubtitleSource
import views.setupInflatedView

class AssetRowView(
    private val seriesVodSubtitleProvider: SeriesVodSubtitleSource,
    context: Context,
) : LinearLayout(context) {
    private var sectionAssets: RecyclerView? = null

    /**
     * Set when a next-page request starts and cleared only by the completion lambda passed to
     * loadNextRelated; while set, rebinding the last item sends no further request.
     */
    private var isLoading = false

    /**
     * Created only on a bind without payloads, so a payload bind must follow at least one full
     * bind.
     */
    private lateinit var adapter: AssetsAdapter

    /**
     * Supplied by the host: the span count feeds item sizing, and loadNextRelated must invoke
     * doAfterLoad once loading ends so paging can resume.
     */
    interface RowCallback {
        fun getSpanCount(): Int
        fun loadNextRelated(row: DetailsAssetRow, doAfterLoad: () -> Unit = {})
    }

    init {
        orientation = VERTICAL
        val inflatedView = inflate(context, LayoutIds.assetRow, this)
        inflatedView.setupInflatedView()
        val bottomPadding = context.resources.getDimensionPixelSize(DimensIds.detailsRowBottomPadding)
        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)

        val sectionFilter = findViewById<LinearLayout>(ViewIds.sectionFilter)
        sectionFilter?.visibility = GONE

        sectionAssets = findViewById<RecyclerView?>(ViewIds.sectionAssets)?.apply {
            addItemDecoration(
                RowItemDecoration(
                    getHorizontalSpacing(context),
                    getVerticalSpacing(context),
                    sideMargin = getSideMargin(context),
                    recyclerView = this
                )
            )
            setHasFixedSize(true)
            // Nested scrolling is off so scroll gestures go to the enclosing scrolling parent
            // rather than this grid.
            isNestedScrollingEnabled = false
        }

    }

    /**
     * Bundles without key_next_assets are skipped; each bundle that has it has its
     * NextAssetsModel's assets submitted, in bundle order.
     */
    private fun updateNextAssets(payloads: List<Bundle>) {
        payloads.forEach { bundle ->
            if (bundle.get("key_next_assets") != null) {
                adapter.submitAssets((bundle.get("key_next_assets") as NextAssetsModel).assets)
            }
        }
    }

    fun bind(rowData: DetailsAssetRow, callback: RowCallback, payloads: List<Bundle>?) {

        // The first asset decides the render type for the whole row: a ShortTrailer gives Trailer,
        // while an empty list or any other asset gives Regular.
        val renderType = if (rowData.nextAssetsModel.assets.firstOrNull() is ShortTrailer) {
            RenderType.Trailer
        } else {
            RenderType.Regular
        }
        val assetsItemSizeFinder =
            AssetsItemSizeFinder(rowData.imageType, context, renderType, span = callback.getSpanCount())

        // Replaced on every bind, payload or not, with the span count the size finder derives from
        // the host's span.
        sectionAssets?.layoutManager =
            GridLayoutManager(context, assetsItemSizeFinder.calculateSpanCount())

        if (payloads.isNullOrEmpty()) {
            adapter = AssetsAdapter(
                AdapterType.GRID,
                sizeFinder = assetsItemSizeFinder,
                sectionTitle = rowData.title,
                renderType = renderType,
                seriesVodSubtitleProvider = seriesVodSubtitleProvider
            )
            adapter.setSeriesGrouped(rowData.nextAssetsModel.seriesGrouped)
            adapter.setPlaylist(rowData.nextAssetsModel.playlist)
            adapter.setDeletable(rowData.nextAssetsModel.deletableType != null)

            sectionAssets?.adapter = adapter
            adapter.submitAssets(rowData.nextAssetsModel.assets)
        } else {
            updateNextAssets(payloads)
        }

        // Re-registered on each bind so it checks the latest rowData; it fires only for the last
        // index with no load in flight and a non-null nextAsset. With 20 assets, binding position
        // 19 sends one request, and rebinding 19 before completion sends none.
        adapter.setOnItemBoundListener { position ->
            if (position == rowData.nextAssetsModel.assets.lastIndex && !isLoading && rowData.nextAssetsModel.nextAsset != null) {
                isLoading = true
                callback.loadNextRelated(rowData) {
                    isLoading = false
                }
            }
        }
    }

    /**
     * Lets several rows share one pool of item views; does nothing if the RecyclerView was not
     * found.
     */
    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        sectionAssets?.setRecycledViewPool(viewPool)
    }
}
