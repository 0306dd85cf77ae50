package app.norvator.tv.norvator.model.bookmarks

/** Bookmarks the asset id, or removes the bookmarks of the ids in remove. */
class BookmarksUpdateRequest(val id: String? = null, val remove: List<String>? = null)
