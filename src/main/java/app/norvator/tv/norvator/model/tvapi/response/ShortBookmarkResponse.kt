/*
 * Wraps a nullable list of bookmark update requests from one response.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest

class ShortBookmarkResponse(val bookmarks: List<BookmarksUpdateRequest>?)
