/*
 * RecyclerView adapter for an image wall row. submitAssets pairs each asset with the place and
 * span that tabletSpanForIndex gives for its index, sorts by place, and keeps the span as the view
 * type. View holders are created from that type and bind through AssetViewHolder. The row's query
 * and title name the context of the assets opened from it.
 */
package app.discovery.row

import account.Translator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContextAdapter
import app.adapter.ItemData
import app.adapter.TitleHidingAdapter
import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import device.DeviceType
import discovery.AssetsItemSizeFinder

/** An adapter whose tiles open their assets with its click action. */
interface AssetsAdapter {
    val clickAction: ClickAction?
}

/**
 * The tiles of an image wall row. Each group of 8 assets is laid out by tabletSpanForIndex: each
 * asset moves to its place in the wall, and on a tablet its span picks the tile (2: landscape, 3:
 * portrait); elsewhere every tile is portrait.
 */
class AssetRowAdapter(
    isTablet: Boolean,
    translator: Translator,
    private val assetDataCollector: AssetDataCollector,
    assetsItemSizeFinder: AssetsItemSizeFinder,
    hideAssetTitle: Boolean,
    hideAssetSubtitle: Boolean,
    rowTitle: String?,
    private var rowData: DiscoveryRowData<DiscoveryRow>,
    override val clickAction: ClickAction?,
) : RecyclerView.Adapter<AssetViewHolder>(), AssetsAdapter, ContextAdapter, TitleHidingAdapter {
    override val hideTitles = hideAssetTitle
    override val contextName = rowTitle
    /**
     * A getter, so it follows rowData after each submitAssets.
     */
    override val contextId get() = rowData.data?.query
    private var items = emptyList<ImageWallIndexData>()

    fun submitAssets(rowData: DiscoveryRowData<DiscoveryRow>, assets: List<ShortAsset>, deviceType: DeviceType, playlist: String? = null) {
        // rowData is swapped before the notify, so holders created afterwards get the new row.
        this.rowData = rowData
        // The pair's first value is the sort position and its second the span; sortedBy is stable,
        // so equal positions keep their input order.
        items = assets.mapIndexed { index, asset -> tabletSpanForIndex(deviceType == DeviceType.TABLET, index) to asset }
            .sortedBy { (place, _) -> place.first }
            .map { (place, asset) -> ImageWallIndexData(place.second, asset) }
        // Full redraw, since the item list is replaced wholesale.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * A null span falls back to type 3, the portrait tile.
     */
    override fun getItemViewType(position: Int) = items[position].viewType ?: 3

    /**
     * The view type picks both the image type and the layout resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AssetViewHolder(
        AssetViewHolder.getAssetImageType(viewType), assetDataCollector, rowData,
        LayoutInflater.from(parent.context).inflate(AssetViewHolder.getLayoutRes(viewType), parent, false),
    )

    /**
     * The item is wrapped in ItemData, with Unit as the callback and null payloads.
     */
    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) =
        holder.bind(ItemData(items[position].shortAsset), Unit, null)
}
