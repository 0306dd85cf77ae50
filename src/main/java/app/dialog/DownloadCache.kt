/*
 * Stores per-asset metadata in a private SharedPreferences file keyed by asset id, each value
 * being a small JSON object with the title and genres. Writes use apply, so they reach disk
 * asynchronously.
 */
package app.dialog

import android.content.Context
import com.google.gson.JsonObject

/**
 * Keeps each downloaded asset's title and genres (JSON) for offline use, by asset id.
 */
class DownloadCache(context: Context) {
    private val store = context.getSharedPreferences("download_cache", Context.MODE_PRIVATE)

    /** Saves an asset's metadata. */
    fun saveMetadata(assetId: String, title: String?, genresJson: String?) = store.edit()
        .putString(assetId, JsonObject().apply { addProperty("title", title); addProperty("genres", genresJson) }.toString()).apply()

    /** Drops an asset's metadata once its download failed or is gone. */
    fun removeMetadata(assetId: String, title: String?) = store.edit().remove(assetId).apply()
}
