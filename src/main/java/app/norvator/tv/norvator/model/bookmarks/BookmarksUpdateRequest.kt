package app.norvator.tv.norvator.model.bookmarks

/**
 * One bookmark change: the asset, the page it was made on and the position reached, or its removal.
 */
class BookmarksUpdateRequest(val id: String, val pageId: String?, val position: Long? = null, val remove: Boolean = false)
