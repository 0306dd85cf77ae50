package app.dialog

import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import webapi.TvApi

/**
 * Finds the channel and the series of the asset to play; those that can't be fetched are null.
 */
class AssetDataCollector(private val tvApi: TvApi) {
    suspend fun collect(asset: ShortAsset, playlist: String?): AssetData {
        val channel = (asset as? ShortChannel)?.also { return AssetData(it.now ?: it, it, null) }
        val series = (asset as? EpisodeAsset)?.seriesId?.let { runCatching { tvApi.getAsset(it).asset }.getOrNull() }
        return AssetData(asset, channel, series)
    }
}
