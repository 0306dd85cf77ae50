/*
 * Reads and changes the profile's favourites on the TV API, each call wrapped by
 * PlayerTransaction.call.
 */
package favourites

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.tvapi.Result
import playback.PlayerTransaction
import webapi.TvApi

class FavouritesManager(private val tvApi: TvApi) {
    /** The ids that the profile's updates, in order, leave marked. */
    suspend fun getFavouriteIds(): Result<List<String>> = PlayerTransaction.call {
        // Replays the updates in order: an add moves the id to the end and a remove drops it, so
        // add a, add b, remove a leaves [b].
        tvApi.getFavourites().favourites.orEmpty().fold(listOf<String>()) { ids, update -> if (update.add) ids - update.id + update.id else ids - update.id }
    }

    suspend fun setFavourite(add: Boolean, id: String): Result<*> = PlayerTransaction.call { tvApi.updateFavourites(FavouriteUpdate(id, add)) }
}
