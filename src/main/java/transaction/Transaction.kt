package transaction

import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import webapi.TvApi

/**
 * The TV API calls of the discovery page, each answering a Result instead of throwing.
 */
class Transaction(private val tvApi: TvApi) {

    /** The page's title row shows the page's first row. */
    suspend fun getDiscoveryPage(name: String): Result<DiscoveryPageData> = call {
        tvApi.getDiscoveryPage(name).let { DiscoveryPageData(it.titleRow?.copy(firstRow = it.rows.firstOrNull()), it.rows) }
    }

    /** A page of the collection named by query, starting at the asset nextAsset (the first page when null). */
    suspend fun getNextAssets(query: String, nextAsset: String?, limit: Int): Result<NextAssetsModel> = call {
        tvApi.getCollections(query, nextAsset.orEmpty(), "", "", limit)
            .let { NextAssetsModel(it.assets, it.nextAsset, it.playlist, it.deletableType) }
    }

    suspend fun getAsset(id: String): Result<ShortAsset> = call { tvApi.getAsset(id).asset!! }

    private inline fun <T> call(request: () -> T): Result<T> =
        try { SuccessResult(request()) } catch (e: Exception) { ErrorResult(e) }
}
