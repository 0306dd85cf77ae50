package app.dialog

import api.Transaction
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import common.isEpisode
import common.isSeries
import common.seriesId
import webapi.TvApi

/**
 * Gathers what a page shows for an asset: a channel's current programme, an episode's series, a
 * series' next episode.
 */
class AssetDataCollector(private val transaction: Transaction, private val tvApi: TvApi) {
    /** onPublished runs first, so the page can show the asset while the rest loads; onError when the series can't be had. */
    suspend fun collectAssetData(asset: ShortAsset, playlist: String?, onError: () -> Unit, onPublished: () -> Unit): AssetData {
        onPublished()
        return when {
            asset is ShortChannel -> AssetData(asset.now ?: asset, null, asset, false)
            asset.isSeries() -> AssetData(
                Transaction.call { tvApi.getNextEpisode(asset.id).asset!! }.data ?: asset, asset, null, false
            )
            asset.isEpisode() -> AssetData(asset, transaction.getAsset(asset.seriesId()!!).data ?: asset.also { onError() }, null, true)
            else -> AssetData(asset, null, null, false)
        }
    }
}
