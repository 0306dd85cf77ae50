/*
 * Makes the labels package's AssetLabelsMapper available under this package, and wraps the stored
 * asset labels in rules.
 */
package assetlabels

import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.prefs.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

typealias AssetLabelsMapper = labels.AssetLabelsMapper

/** The label rules that the preferences hold. */
class AssetLabelsProvider(private val preferences: Preferences) {
    /**
     * flowOf emits one value that is read when this method is called, so later changes to
     * assetLabels never reach collectors.
     */
    fun observeAssetLabels(): Flow<AssetLabelsRules> = flowOf(AssetLabelsRules(preferences.assetLabels))
}
