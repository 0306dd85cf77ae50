/*
 * Describes discovery rows, their more buttons and click actions, and the page of assets a row
 * holds, with the delete kinds that make it reload. Every DiscoveryRow parameter has a default, so
 * Kotlin also emits a no-argument constructor for it. Gson reads click actions from "details" and
 * "play".
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * One row of a discovery page, as the TV API describes it: the query of its assets and how they
 * show. refresh is in seconds (0: never); lastRefreshTimestamp is when the row's assets last
 * loaded, in milliseconds.
 */
data class DiscoveryRow(
    val query: String = "",
    val title: String? = null,
    val preTitle: String? = null,
    val desc: String? = null,
    val isMoreConfigured: Boolean = false,
    val discoveryRowMore: DiscoveryRowMore? = null,
    val hideAssetTitle: Boolean = false,
    val hideAssetSubtitle: Boolean = false,
    val clickAction: ClickAction? = null,
    val imageType: AdapterImageType = AdapterImageType.UNDEFINED,
    val refresh: Long = 0,
) {
    /**
     * This is declared in the body, so equals, hashCode and copy ignore it, and a copied row
     * starts again at 0. A refresh of 60 seconds spans 60000 ms on this clock.
     */
    var lastRefreshTimestamp: Long = 0

    /** The 1-based place of the row on its page; not part of equality. */
    var tvApiPosition: String? = null
}

/** The row's more button: its label (translated with labelParams) or title, and the asset it opens. */
data class DiscoveryRowMore(
    val label: String? = null,
    val labelParams: Map<String, String>? = null,
    val title: String? = null,
    val assetId: String? = null,
)

/** What a click on a row's tile does: open its details, or play it. */
enum class ClickAction { @SerializedName("details") DETAILS, @SerializedName("play") PLAY }

/**
 * Works on a null receiver: only PLAY autoplays, while DETAILS and null do not.
 */
fun ClickAction?.isAutoPlay(): Boolean = this == ClickAction.PLAY

/** The kinds of assets a user deletes; a row showing one reloads after such a delete. */
enum class DeletableType { RECORDINGS, REMINDERS, DOWNLOADS, BOOKMARKS }

/** A page of a row's assets; nextAsset is the id that the next page starts at, null after the last. */
data class NextAssetsModel(
    val assets: List<ShortAsset> = emptyList(),
    val nextAsset: String? = null,
    val playlist: String? = null,
    val deletableType: DeletableType? = null,
    val seriesGrouped: Boolean = false,
)
