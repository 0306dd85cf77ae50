/*
 * Extension helpers that read single fields of a ShortAsset. They narrow the asset to EpisodeAsset
 * or PlaceholderAsset where a field exists only on that type.
 */
package app.prefs

import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset

fun ShortAsset.contentOwner(): String? = owner

/**
 * All genres in one text, e.g. "Drama,Comedy"; null when the asset has none.
 */
val ShortAsset.genre: String? get() = genres?.takeIf { it.isNotEmpty() }?.joinToString(",")

/**
 * Keeps the server's null instead of treating it as false.
 */
val ShortAsset.hasTrailer: Boolean? get() = trailer

val ShortAsset.isPlaceholder: Boolean get() = this is PlaceholderAsset

/**
 * Only an episode has a season; a season the server sends as text other than a number gives null.
 */
fun ShortAsset.seasonNumber(): Int? = (this as? EpisodeAsset)?.seriesSeason?.toIntOrNull()

/**
 * Null for every asset that isn't an EpisodeAsset.
 */
val ShortAsset.seriesTitle: String? get() = (this as? EpisodeAsset)?.seriesTitle

/** The first numeric offer id of the asset's offers. */
fun ShortAsset.findOfferId(offerIds: List<String>?): Long? = offerIds?.firstNotNullOfOrNull { it.toLongOrNull() }

/**
 * e.g. 42L gives "42", while 0L and negative ids give null.
 */
fun Long.formatOfferId(): String? = takeIf { it > 0 }?.toString()
