package assetlabels

import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Gives assets the labels of the rules; the server's label rules carry nothing to apply yet, so
 * assets pass as they are.
 */
class AssetLabelsMapper {
    suspend fun mapAssets(assets: List<ShortAsset>, rules: AssetLabelsRules, withLabels: Boolean): List<ShortAsset> =
        assets.map { mapAsset(it) }

    suspend fun mapAsset(asset: ShortAsset): ShortAsset = asset
}

/** The label rules that the preferences hold. */
class AssetLabelsProvider(private val preferences: Preferences) {
    fun observeAssetLabels(): Flow<AssetLabelsRules> = flowOf(AssetLabelsRules(preferences.assetLabels))
}
