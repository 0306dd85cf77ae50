package app.norvator.tv.norvator.model.tvapi

/** A row of the details page (a season's episodes, related assets) from a server collection. */
data class DetailsAssetRow(
    val title: String?,
    val collection: String,
    val assetId: String,
    val nextAssetsModel: NextAssetsModel,
    val imageType: AdapterImageType = AdapterImageType.LANDSCAPE
)

/** An asset the user bookmarked. */
class ShortBookmark(val id: String)
