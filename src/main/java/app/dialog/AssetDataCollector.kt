/*
 * Builds AssetData for an asset from the TV API. collectAssetData picks by kind: a channel yields
 * its current programme, a series its next episode, and an episode its series, fetched through
 * Transaction. collect does a lighter lookup of channel and series. Lookups that return no data
 * fall back to the asset itself or to null.
 */
package app.dialog

import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import common.isEpisode
import common.isSeries
import common.seriesId
import devices.Transaction
import webapi.TvApi

/**
 * Gathers what a page shows or the player plays for an asset: a channel's current programme, an
 * episode's series, a series' next episode.
 */
class AssetDataCollector(private val tvApi: TvApi, private val transaction: Transaction = Transaction(tvApi)) {
    /** onPublished runs first, so the page can show the asset while the rest loads; onError when the series can't be had. */
    suspend fun collectAssetData(asset: ShortAsset, playlist: String?, onError: () -> Unit, onPublished: () -> Unit): AssetData {
        onPublished()
        return when {
            // A channel with no current programme stands in for itself.
            asset is ShortChannel -> AssetData(asset.now ?: asset, asset, null, false)
            // When the next-episode call gives no data, the series itself takes the asset slot.
            asset.isSeries() -> AssetData(
                Transaction.call { tvApi.getNextEpisode(asset.id).asset!! }.data ?: asset, null, asset, false
            )
            // Episodes are marked true; when the series lookup gives no data, the episode itself
            // fills the series slot and onError runs.
            asset.isEpisode() -> AssetData(asset, null, transaction.getAsset(asset.seriesId()!!).data ?: asset.also { onError() }, true)
            else -> AssetData(asset, null, null, false)
        }
    }

    /** The channel and the series of the asset to play; those that can't be fetched are null. */
    suspend fun collect(asset: ShortAsset, playlist: String?): AssetData {
        // For a channel this returns at once from inside also, so the rest of the method handles
        // other assets.
        val channel = (asset as? ShortChannel)?.also { return AssetData(it.now ?: it, it, null) }
        // runCatching turns any failure into a null series, and only EpisodeAsset instances are
        // looked up.
        val series = (asset as? EpisodeAsset)?.seriesId?.let { runCatching { tvApi.getAsset(it).asset }.getOrNull() }
        return AssetData(asset, channel, series)
    }
}
