package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** What the details page shows for an asset: the programme or episode, its series and channel. */
data class AssetData(
    val programOrEpisode: ShortAsset,
    val series: ShortAsset?,
    val channel: ShortChannel?,
    val shouldShowEpisodeInfo: Boolean
)

/** The asset a page shows, whether it plays at once, and the playlist it came from. */
data class CurrentAssetInfo(
    val asset: ShortAsset,
    val autoPlay: Boolean,
    val playlist: String?,
    val isFreshActivityStart: Boolean
) : Serializable

/** The kinds of user items a page can delete; other pages reload the rows of that kind. */
enum class DeletableType { REMINDERS, RECORDINGS, BOOKMARKS, DOWNLOADS }

/** A page of a row's assets, and the cursor of the next page (null when all are loaded). */
data class NextAssetsModel(
    val assets: List<ShortAsset>,
    val nextAsset: Int? = null,
    val playlist: String? = null,
    val deletableType: DeletableType? = null,
    val seriesGrouped: Boolean = false
) : Serializable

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

/** The picture of the preferred type, else of the second type. */
fun List<AssetImage>?.getImageAndPickQuality(
    preferredType: AssetImageType = AssetImageType.LANDSCAPE,
    secondPreferredType: AssetImageType? = null
): AssetImage? = this?.find { it.type == preferredType } ?: this?.find { it.type == secondPreferredType }
