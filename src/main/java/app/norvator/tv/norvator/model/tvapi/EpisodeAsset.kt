/*
 * Adds series membership to an asset; the season is text and the episode a number.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * An asset that is one episode of a series: its series and its place in it.
 */
open class EpisodeAsset : ShortAsset() {
    var seriesId: String? = null
    var seriesTitle: String? = null
    var seriesSeason: String? = null
    var seriesEpisode: Int? = null
}
