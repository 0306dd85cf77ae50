/*
 * Wraps the optional next episode as a short asset, and pairs a series id with its optional title.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset

class BingeWatchInfoResponse(val next: BingeWatchInfo?)

/**
 * The episode to play after the current one.
 */
class BingeWatchInfo(val asset: ShortAsset)

/**
 * The series an episode belongs to, as the player shows it.
 */
data class SeriesInfo(val seriesId: String, val title: String?)
