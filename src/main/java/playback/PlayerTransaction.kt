/*
 * Wraps the player's TV API calls in call, which turns each outcome into a Result instead of
 * letting it throw. Every method runs its request inside call, so a field forced to fail inside
 * the block also ends as an ErrorResult.
 */
package playback

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import retrofit2.HttpException
import webapi.TvApi

/**
 * The player's TV API calls as Results: a failed call the server explained is a NorvatorErrorResult.
 */
class PlayerTransaction(private val tvApi: TvApi) {
    suspend fun getMediaUrl(id: String, request: MediaParametersRequest): Result<MediaUrl> = call { tvApi.playAsset(id, request) }

    /**
     * A missing next entry throws inside call and so becomes an ErrorResult.
     */
    suspend fun getBingeWatchInfo(assetId: String, playlistParam: String): Result<BingeWatchInfo> =
        call { tvApi.getBingeWatchInfo(assetId, playlistParam).next ?: throw NoSuchElementException(assetId) }

    /**
     * Lists assets for the given asset with an empty query, leaving that asset itself out; a null
     * list gives an empty model.
     */
    suspend fun getNextAssets(assetId: String): Result<NextAssetsModel> =
        call { NextAssetsModel(tvApi.getAssets("", asset = assetId).assets.orEmpty().filter { it.id != assetId }, null) }

    suspend fun getExpertModeAssets(query: String, pageId: String?): Result<NextAssetsModel> =
        call { NextAssetsModel(tvApi.getAssets(query, asset = pageId).assets.orEmpty(), null) }

    suspend fun getChannel(id: String): Result<out ShortAsset> = call { tvApi.getAsset(id).asset!! }

    companion object {
        /**
         * HttpException is caught first because it is also an Exception. Its error body is parsed
         * as a GenericErrorResponse, and a missing or unparsable body falls back to ErrorResult.
         */
        suspend fun <T> call(block: suspend () -> T): Result<T> = try {
            SuccessResult(block())
        } catch (e: HttpException) {
            runCatching { Gson().fromJson(e.response()?.errorBody()?.string(), GenericErrorResponse::class.java) }.getOrNull()
                ?.let { NorvatorErrorResult(it) } ?: ErrorResult(e)
        } catch (e: Exception) {
            ErrorResult(e)
        }
    }
}
