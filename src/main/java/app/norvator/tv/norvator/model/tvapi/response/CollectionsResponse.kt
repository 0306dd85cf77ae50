package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** A page of a collection's assets; nextAsset is the id the next page starts at. */
class CollectionsResponse(
    val assets: List<ShortAsset> = emptyList(),
    val nextAsset: String? = null,
    val playlist: String? = null,
    val deletableType: DeletableType? = null,
)
