package app.norvator.tv.norvator.ds.models.favourite

class FavouriteUpdate
