package app.overlay

import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The picture address of an overlay key of an asset: one of the asset's pictures of that name. */
suspend fun overlayIconUrl(overlay: String?, collector: AssetDataCollector, asset: ShortAsset): String? =
    overlay?.let { key -> asset.images.find { it.url?.contains(key) == true }?.url }
