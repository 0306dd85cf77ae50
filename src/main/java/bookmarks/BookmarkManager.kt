package bookmarks

import account.Translator
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import webapi.TvApi

/** The user's bookmarks on the TV API, cached until invalidated. */
class BookmarkManager(private val tvApi: TvApi, private val translator: Translator) {
    private var cache: List<ShortBookmark>? = null

    class Outcome(private val message: String?) {
        fun message(): String? = message
    }

    suspend fun addBookmark(asset: ShortAsset, pageId: String): Outcome = update(BookmarksUpdateRequest(id = asset.id), "sg.ui.notification.bookmark.added")

    suspend fun removeBookmark(assetId: String, pageId: String): Outcome =
        update(BookmarksUpdateRequest(remove = listOf(assetId)), "sg.ui.notification.bookmark.removed")

    private suspend fun update(request: BookmarksUpdateRequest, key: String): Outcome {
        invalidate()
        return Outcome(runCatching { tvApi.updateBookmarks(request) }.fold({ translator.translate(key) }, { it.message }))
    }

    fun invalidate() {
        cache = null
    }

    suspend fun getBookmarks(): List<ShortBookmark> =
        cache ?: runCatching { tvApi.getBookmarks().bookmarks.orEmpty() }.getOrDefault(emptyList()).also { cache = it }
}
