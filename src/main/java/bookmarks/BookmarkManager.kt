package bookmarks

import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import webapi.TvApi

enum class BookmarkStatus { IS_ALREADY_ADDED, NOT_ADDED }

enum class BookmarkResult { ADDED, REMOVED, FAILED }

/**
 * Whether an asset is bookmarked, and the position its last bookmark reached (null without one).
 */
class BookmarkCheck(val status: BookmarkStatus, val position: Long?)

/**
 * The profile's bookmarks: the latest update of an asset is its bookmark.
 */
class BookmarkManager(private val tvApi: TvApi) {
    suspend fun saveBookmark(id: String, pageId: String): BookmarkResult = update(BookmarksUpdateRequest(id, pageId), BookmarkResult.ADDED)

    suspend fun checkBookmark(asset: ShortAsset, pageId: String): BookmarkCheck {
        val last = runCatching { tvApi.getBookmarks().bookmarks.orEmpty().lastOrNull { it.id == asset.id } }.getOrNull()
        return if (last == null || last.remove) BookmarkCheck(BookmarkStatus.NOT_ADDED, null) else BookmarkCheck(BookmarkStatus.IS_ALREADY_ADDED, last.position)
    }

    suspend fun toggleBookmark(asset: ShortAsset, pageId: String): BookmarkResult =
        if (checkBookmark(asset, pageId).status == BookmarkStatus.IS_ALREADY_ADDED) {
            update(BookmarksUpdateRequest(asset.id, pageId, remove = true), BookmarkResult.REMOVED)
        } else saveBookmark(asset.id, pageId)

    private suspend fun update(request: BookmarksUpdateRequest, result: BookmarkResult) =
        runCatching { tvApi.updateBookmarks(request) }.map { result }.getOrDefault(BookmarkResult.FAILED)
}
