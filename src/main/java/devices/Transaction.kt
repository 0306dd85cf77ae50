/*
 * Wraps TV API calls in the shared PlayerTransaction.call so that each method returns a Result,
 * reshaping some responses into the app's models on the way. Discovery pages get their first row
 * copied into the title row, and collection pages carry the next-asset cursor that the following
 * request passes back.
 */
package devices

import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import playback.PlayerTransaction
import webapi.TvApi

/**
 * TV API calls as Results: the data, the error the server described, or the failure.
 */
class Transaction(private val tvApi: TvApi) {

    /** The page's title row shows the page's first row. */
    suspend fun getDiscoveryPage(name: String): Result<DiscoveryPageData> = call {
        // A page without a title row keeps none, and a page without rows gets a null first row.
        tvApi.getDiscoveryPage(name).let { DiscoveryPageData(it.titleRow?.copy(firstRow = it.rows.firstOrNull()), it.rows) }
    }

    /** A page of the collection named by query, starting at the asset nextAsset (the first page when null). */
    suspend fun getNextAssets(query: String, nextAsset: String?, limit: Int): Result<NextAssetsModel> = call {
        // A null cursor becomes an empty string; the response's nextAsset is the cursor for the
        // following page.
        tvApi.getCollections(query, nextAsset.orEmpty(), "", "", limit)
            .let { NextAssetsModel(it.assets, it.nextAsset, it.playlist, it.deletableType) }
    }

    /**
     * The `!!` throws inside the call block when the response carries no asset.
     */
    suspend fun getAsset(assetId: String): Result<ShortAsset> = call { tvApi.getAsset(assetId).asset!! }

    suspend fun getTrailerMediaUrl(assetId: String, request: MediaParametersRequest): Result<MediaUrl> =
        call { tvApi.requestAssetTrailer(assetId, request) }

    companion object {
        /**
         * Goes through PlayerTransaction.call, so these calls and the player's produce Results the
         * same way.
         */
        suspend fun <T> call(block: suspend () -> T): Result<T> = PlayerTransaction.call(block)
    }
}
