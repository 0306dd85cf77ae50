/*
 * Pairs a ShortAsset with an optional, nullable view type number.
 */
package app.discovery.row

import app.norvator.tv.norvator.model.tvapi.ShortAsset

data class ImageWallIndexData(
    val viewType: Int?,
    val shortAsset: ShortAsset
)
