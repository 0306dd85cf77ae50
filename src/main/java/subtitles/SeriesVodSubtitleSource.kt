/*
 * Only episodes with an episode number get a subtitle, and a missing season reads 1. Season 2,
 * episode 5 gives the season prefix, 2, a space, the episode prefix, then 5.
 */
package subtitles

import account.Translator
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The subtitle of an episode tile: its season and episode. */
class SeriesVodSubtitleSource(private val translator: Translator) {
    fun subtitle(asset: ShortAsset): String? = (asset as? EpisodeAsset)?.seriesEpisode?.let {
        translator.translate("sg.ui.season.short") + (asset.seriesSeason ?: "1") + " " + translator.translate("sg.ui.episode.short") + it
    }
}
