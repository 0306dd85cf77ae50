package app.overlay

import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The icon of the asset's overlay, null without an overlay or an icon for it. */
suspend fun overlayIconUrl(overlay: String?, collector: AssetDataCollector, asset: ShortAsset): String? =
    overlay?.let { collector.overlayIconUrl(it) }
