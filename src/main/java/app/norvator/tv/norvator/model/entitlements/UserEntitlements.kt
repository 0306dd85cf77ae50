package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * The ids of the assets the user has bought or subscribed to.
 */
class UserEntitlements(val entitlements: List<String>?) {
    fun isEntitledToPlay(asset: ShortAsset) = entitlements.orEmpty().contains(asset.id)
}
