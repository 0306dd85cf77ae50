package app.norvator.tv.norvator.model

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate

/**
 * The favourite updates of the profile, oldest first.
 */
class Favourites(val favourites: List<FavouriteUpdate>?)
