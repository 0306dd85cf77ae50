package app.norvator.tv.norvator.model

class Favourites
