/*
 * Binds one ShortAsset to a grid cell: title, label, poster, owner icon and a click handler that
 * opens the asset. Title hiding, autoplay and the context id and name are read by casting
 * bindingAdapter to optional adapter interfaces, and each yields null when the adapter lacks that
 * interface. The owner icon is resolved in a coroutine tied to the view's lifecycle, so it can
 * finish after bind returns. The companion turns a view type or position into a layout, a text
 * style, an image type or a span count.
 */
package app.discovery.row

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ContextAdapter
import app.adapter.ItemData
import app.adapter.TitleHidingAdapter
import app.di.LayoutIds
import app.di.ViewIds
import app.dialog.AssetDataCollector
import app.helper.tracingCarrier
import extensions.load
import app.overlay.overlayIconUrl
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.isAutoPlay
import app.norvator.tv.norvator.tvapi.DiscoveryActions
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import extensions.toAssetLabel
import extensions.lifecycleScope
import extensions.setTextOrGone as bindText
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * assetImageType is fixed per holder and picks which image variant of each asset goes into the
 * poster.
 */
class AssetViewHolder(
    private val assetImageType: AssetImageType,
    private val assetDataCollector: AssetDataCollector,
    private val rowData: DiscoveryRowData<DiscoveryRow>,
    itemView: View
) : BaseViewHolder<ItemData<out ShortAsset>, Any>(itemView) {

    /**
     * Every view is nullable because the inflated layout may lack the id, and each bind step then
     * skips that view through ?.run.
     */
    private val title: TextView? = itemView.findViewById(ViewIds.title)
    private val poster: ShapeableImageView? = itemView.findViewById(ViewIds.poster)
    private val ownerIcon: ImageView? = itemView.findViewById(ViewIds.ownerIcon)
    private val labelView: TextView? = itemView.findViewById(ViewIds.label)
    /**
     * Holds the running icon coroutine so that the next bind can cancel it.
     */
    private var iconLookup: Job? = null

    override fun bind(itemData: ItemData<out ShortAsset>, callback: Any, payloads: List<Bundle>?) {
        val asset = itemData.item

        title?.run {
            bindText(asset.title)
            // isTitleHidden returns null when the adapter is not a TitleHidingAdapter, and the
            // comparison with true treats that null as "show the title".
            visibility = if (isTitleHidden() == true) View.GONE else View.VISIBLE
        }

        labelView?.run { bindLabel(asset.toAssetLabel()) }
        // When the asset has no image of this type, image is null and load receives a null url.
        val image = asset.images.getImageAndPickQuality(this.assetImageType)
        poster?.run { load(image?.url) }
        ownerIcon?.run {
            // The icon lookup runs in the view's coroutine scope, so visibility is set only once
            // the URL is resolved. A rebind cancels the previous asset's lookup.
            iconLookup?.cancel()
            iconLookup = lifecycleScope.launch {
                val iconUrl = when {
                    // A ShortNav takes its own icon image, while other assets derive the URL from
                    // their first overlay, which is null when there are no overlays.
                    asset is ShortNav -> asset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)?.url
                    else -> overlayIconUrl(asset.overlays.firstOrNull(), assetDataCollector, asset)
                }
                load(iconUrl)
                // INVISIBLE rather than GONE keeps the icon's space reserved, so the cell layout
                // does not shift while the icon is empty.
                visibility = if (iconUrl.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
            }
        }
        itemView.setOnClickListener { openAsset(asset) }
    }

    private fun openAsset(asset: ShortAsset) {
        // A ShortNav click goes to the row's own onAssetClick with a null second argument; every
        // other asset opens through DiscoveryActions with the autoplay flag and the context read
        // from the adapter.
        when (asset) {
            is ShortNav -> rowData.onAssetClick.invoke(asset, null)
            else -> {
                DiscoveryActions.openAsset(
                    context,
                    context.tracingCarrier(),
                    asset,
                    getContextName(),
                    isAutoPlayEnabled(),
                    getContextId()
                )
            }
        }
    }

    /**
     * When the adapter is not an AssetsAdapter, a null clickAction is passed to isAutoPlay.
     */
    private fun isAutoPlayEnabled(): Boolean = (bindingAdapter as? AssetsAdapter)?.clickAction.isAutoPlay()

    private fun getContextId(): String? = (bindingAdapter as? ContextAdapter)?.contextId

    private fun getContextName(): String? = (bindingAdapter as? ContextAdapter)?.contextName

    private fun isTitleHidden(): Boolean? = (bindingAdapter as? TitleHidingAdapter)?.hideTitles

    // View type 2 is the landscape asset, every other view type is portrait.
    companion object ViewTypeHelper {
        fun getLayoutRes(viewType: Int): Int =
            if (viewType == 2) LayoutIds.landscapeAsset else LayoutIds.portraitAsset

        fun getTextStyleRes(viewType: Int): Int =
            if (viewType == 2) LayoutIds.landscapeAssetText else LayoutIds.portraitAssetText

        fun getAssetImageType(
            viewType: Int
        ) = when (viewType) {
            2 -> AssetImageType.LANDSCAPE
            else -> AssetImageType.PORTRAIT
        }

        /**
         * Alternates by parity: position 4 gives 3 and position 5 gives 2.
         */
        fun getSpanCount(position: Int) =
            when (position % 2) {
                0 -> 3
                else -> 2
            }
    }
}
