/*
 * Reads and changes the profile's bookmarks through TvApi, where each update request is an entry
 * and an id counts as bookmarked only while its latest entry is not a removal. addBookmark and
 * removeBookmark clear the cached list before sending and answer with a message, while
 * saveBookmark and toggleBookmark answer with a BookmarkResult and checkBookmark always asks the
 * server.
 */
package bookmarks

import account.Translator
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import webapi.TvApi

enum class BookmarkStatus { IS_ALREADY_ADDED, NOT_ADDED }

enum class BookmarkResult { ADDED, REMOVED, FAILED }

/**
 * Whether an asset is bookmarked, and the position its last bookmark reached (null without one).
 */
class BookmarkCheck(val status: BookmarkStatus, val position: Long?)

/**
 * The profile's bookmarks: the latest update of an asset is its bookmark. The details page's list is
 * cached until invalidated, and its changes answer with a translated message.
 */
class BookmarkManager(private val tvApi: TvApi, private val translator: Translator? = null) {
    /**
     * Null means not loaded yet; a failed fetch stores an empty list, which is then served until
     * invalidate.
     */
    private var cache: List<ShortBookmark>? = null

    class Outcome(private val message: String?) {
        fun message(): String? = message
    }

    suspend fun addBookmark(asset: ShortAsset, pageId: String): Outcome =
        outcome(BookmarksUpdateRequest(asset.id, pageId), "sg.ui.notification.bookmark.added")

    suspend fun removeBookmark(assetId: String, pageId: String): Outcome =
        outcome(BookmarksUpdateRequest(assetId, pageId, remove = true), "sg.ui.notification.bookmark.removed")

    private suspend fun outcome(request: BookmarksUpdateRequest, key: String): Outcome {
        // Cleared before the request, so even a failed update makes the next getBookmarks refetch.
        invalidate()
        return Outcome(runCatching { tvApi.updateBookmarks(request) }.fold({ translator?.translate(key) }, { it.message }))
    }

    fun invalidate() {
        cache = null
    }

    suspend fun getBookmarks(): List<ShortBookmark> = cache ?: runCatching {
        // associateBy keeps each id's last entry, in the order the ids first appeared, and only
        // ids whose last entry is not a removal remain; entries A add, B add, A remove give [B].
        tvApi.getBookmarks().bookmarks.orEmpty().associateBy { it.id }.values.filter { !it.remove }.map { ShortBookmark(it.id) }
    }.getOrDefault(emptyList()).also { cache = it }

    suspend fun saveBookmark(id: String, pageId: String): BookmarkResult = update(BookmarksUpdateRequest(id, pageId), BookmarkResult.ADDED)

    suspend fun checkBookmark(asset: ShortAsset, pageId: String): BookmarkCheck {
        val last = runCatching { tvApi.getBookmarks().bookmarks.orEmpty().lastOrNull { it.id == asset.id } }.getOrNull()
        // Entries for the asset at positions 30 then 120 give IS_ALREADY_ADDED with 120; a fetch
        // failure or a trailing removal gives NOT_ADDED with null.
        return if (last == null || last.remove) BookmarkCheck(BookmarkStatus.NOT_ADDED, null) else BookmarkCheck(BookmarkStatus.IS_ALREADY_ADDED, last.position)
    }

    suspend fun toggleBookmark(asset: ShortAsset, pageId: String): BookmarkResult =
        if (checkBookmark(asset, pageId).status == BookmarkStatus.IS_ALREADY_ADDED) {
            update(BookmarksUpdateRequest(asset.id, pageId, remove = true), BookmarkResult.REMOVED)
        } else saveBookmark(asset.id, pageId)

    /**
     * Any exception in the call yields FAILED; the given result comes back only when the call
     * returns normally.
     */
    private suspend fun update(request: BookmarksUpdateRequest, result: BookmarkResult) =
        runCatching { tvApi.updateBookmarks(request) }.map { result }.getOrDefault(BookmarkResult.FAILED)
}
