package api

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import retrofit2.HttpException
import webapi.TvApi

/**
 * TV API calls as Results: the data, the error the server described, or the failure.
 */
class Transaction(private val tvApi: TvApi) {
    suspend fun getAsset(assetId: String): Result<ShortAsset> = call { tvApi.getAsset(assetId).asset!! }

    suspend fun getTrailerMediaUrl(assetId: String, request: MediaParametersRequest): Result<MediaUrl> =
        call { tvApi.requestAssetTrailer(assetId, request) }

    companion object {
        suspend fun <T> call(block: suspend () -> T): Result<T> = try {
            SuccessResult(block())
        } catch (e: HttpException) {
            val error = runCatching { Gson().fromJson(e.response()?.errorBody()?.string(), GenericErrorResponse::class.java) }.getOrNull()
            error?.let { NorvatorErrorResult(GenericErrorResponse(e.code().toString(), it.message, it.label, it.errorLevel)) } ?: ErrorResult(e)
        } catch (e: Exception) {
            ErrorResult(e)
        }
    }
}
