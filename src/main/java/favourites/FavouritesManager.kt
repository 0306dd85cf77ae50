package favourites

/** The user's favourite assets; the details page is handed it and does not use it. */
class FavouritesManager
