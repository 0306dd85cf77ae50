package favourites

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.tvapi.Result
import playback.PlayerTransaction
import webapi.TvApi

class FavouritesManager(private val tvApi: TvApi) {
    /** The ids that the profile's updates, in order, leave marked. */
    suspend fun getFavouriteIds(): Result<List<String>> = PlayerTransaction.call {
        tvApi.getFavourites().favourites.orEmpty().fold(listOf<String>()) { ids, u -> if (u.add) ids - u.id + u.id else ids - u.id }
    }

    suspend fun setFavourite(add: Boolean, id: String): Result<*> = PlayerTransaction.call { tvApi.updateFavourites(FavouriteUpdate(id, add)) }
}
