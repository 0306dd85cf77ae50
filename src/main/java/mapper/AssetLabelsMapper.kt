package mapper

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Puts the labels of the user's label rules on an asset. The assets carry no label fields yet,
 * so an asset comes back as it is.
 */
class AssetLabelsMapper {
    suspend fun map(asset: ShortAsset): ShortAsset = asset
}
