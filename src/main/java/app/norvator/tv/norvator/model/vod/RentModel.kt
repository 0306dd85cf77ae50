package app.norvator.tv.norvator.model.vod

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Renting an asset: the deal offered, whether it is rented already, and whether to offer it.
 */
data class RentModel(
    val asset: ShortAsset,
    val dealName: String?,
    val price: Int?,
    val offerIds: List<String>,
    val isRented: Boolean,
    val shouldShowRentOption: Boolean
)
