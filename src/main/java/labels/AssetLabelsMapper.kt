/*
 * Filters an asset's overlays down to the label names in the stored preferences or the given
 * rules; map, mapAsset and mapLabels all do the same thing.
 */
package labels

import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import app.prefs.Preferences

/**
 * Keeps of an asset's overlay keys those the operator's label list names.
 */
class AssetLabelsMapper(private val prefs: Preferences) {
    suspend fun mapLabels(asset: ShortAsset): ShortAsset = asset.withLabels(prefs.assetLabels)

    suspend fun map(asset: ShortAsset): ShortAsset = mapLabels(asset)

    suspend fun mapAsset(asset: ShortAsset): ShortAsset = mapLabels(asset)

    /** The assets with the labels of the rules, or as they are without labels. */
    suspend fun mapAssets(assets: List<ShortAsset>, rules: AssetLabelsRules, withLabels: Boolean): List<ShortAsset> =
        if (withLabels) assets.map { it.withLabels(rules.labels) } else assets

    /**
     * Changes the asset in place and returns it, so callers holding it see it filtered.
     */
    private fun ShortAsset.withLabels(labels: List<AssetLabelResponse>): ShortAsset = apply {
        val known = labels.mapNotNull { it.name }
        // With no named labels nothing is filtered; names [a, b] on overlays [a, c] leave [a].
        if (known.isNotEmpty()) overlays = overlays.filter { it in known }
    }
}
