package labels

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.Preferences

/**
 * Keeps of an asset's overlay keys those the operator's label list names.
 */
class AssetLabelsMapper(private val prefs: Preferences) {
    suspend fun mapLabels(asset: ShortAsset): ShortAsset = asset.apply {
        val known = prefs.assetLabels.mapNotNull { it.name }
        if (known.isNotEmpty()) overlays = overlays.filter { it in known }
    }
}
