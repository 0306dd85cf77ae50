package devices

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import playback.PlayerTransaction
import webapi.TvApi

class Transaction(private val tvApi: TvApi) {
    suspend fun getAsset(id: String): Result<ShortAsset> = PlayerTransaction.call { tvApi.getAsset(id).asset!! }

    suspend fun getTrailerMediaUrl(id: String, request: MediaParametersRequest): Result<MediaUrl> =
        PlayerTransaction.call { tvApi.requestAssetTrailer(id, request) }
}
