/*
 * Keeps a details page's rows in a StateFlow, replacing the whole list on each change. loadRows
 * fetches a first page once per collection and asset pair. loadRow widens one row's fetch and
 * swaps it in by title. removeAsset and updateAsset patch assets in place. invalidate, reload and
 * clear forget the loaded pair, so the next loadRows fetches again.
 */
package rows

import account.Translator
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import webapi.TvApi

/**
 * The rows of a details page from a server collection for the asset: the episodes, one row a
 * season when bySeason, or the related assets in one row. A row's first page holds PAGE_SIZE
 * assets; loading a row brings the rest.
 */
class DetailsRowsManager(private val tvApi: TvApi, private val translator: Translator, private val bySeason: Boolean) {
    private val rows = MutableStateFlow<List<DetailsAssetRow>>(emptyList())
    /**
     * Set only after a successful fetch, so a failed load is retried by the next loadRows call.
     */
    private var loaded: Pair<String, String>? = null

    fun rows(): StateFlow<List<DetailsAssetRow>> = rows

    private suspend fun fetch(collection: String, assetId: String, limit: Int?): List<ShortAsset>? =
        runCatching { tvApi.getCollections(collection, assetId, "default", "season", limit).assets.orEmpty() }.getOrNull()

    private fun rowsOf(collection: String, assetId: String, assets: List<ShortAsset>, complete: Boolean): List<DetailsAssetRow> {
        // groupBy keeps first-seen order. Without bySeason, or for assets that are not episodes,
        // the key is null and that row takes the collection's title.
        val seasons = assets.groupBy { if (bySeason) (it as? EpisodeAsset)?.seriesSeason else null }
        return seasons.map { (season, list) ->
            val title = season?.let { translator.translate("sg.ui.season.short") + it } ?: translator.translate("sg.ui.details.$collection")
            // Example with PAGE_SIZE 5: three assets are complete, so nextAsset is null; five
            // assets keep the last id as nextAsset.
            DetailsAssetRow(title, collection, assetId, NextAssetsModel(list, if (complete) null else list.lastOrNull()?.id))
        }
    }

    suspend fun loadRows(asset: ShortAsset, collection: String) {
        if (loaded == collection to asset.id) return
        val assets = fetch(collection, asset.id, PAGE_SIZE) ?: return
        loaded = collection to asset.id
        rows.value = rowsOf(collection, asset.id, assets, assets.size < PAGE_SIZE)
    }

    /** Loads the rest of a row; false when it had no more. */
    suspend fun loadRow(row: DetailsAssetRow, loadAll: Boolean): Boolean {
        if (row.nextAssetsModel.nextAsset == null) return false
        val assets = fetch(row.collection, row.assetId, if (loadAll) null else row.nextAssetsModel.assets.size + PAGE_SIZE) ?: return false
        // A row is complete when everything was asked for or nothing new arrived. Example: with 5
        // shown, limit 10 and 7 returned, the row stays open; the next call asks for 12, gets 7
        // and closes it.
        val full = rowsOf(row.collection, row.assetId, assets, loadAll || assets.size <= row.nextAssetsModel.assets.size)
            .find { it.title == row.title } ?: return false
        rows.value = rows.value.map { if (it.title == row.title) full else it }
        return true
    }

    fun loadRowWithCallback(row: DetailsAssetRow, loadAll: Boolean, doAfterLoad: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            loadRow(row, loadAll)
            // Runs on the main thread after the load whatever its result, including when nothing
            // changed.
            doAfterLoad()
        }
    }

    fun invalidate() {
        loaded = null
    }

    /** Loads the shown rows again at the next loadRows. */
    fun reload() = invalidate()

    fun clear() {
        loaded = null
        rows.value = emptyList()
    }

    fun removeAsset(asset: ShortAsset) {
        rows.value = rows.value.map { it.copy(nextAssetsModel = it.nextAssetsModel.copy(assets = it.nextAssetsModel.assets.filter { a -> a.id != asset.id })) }
    }

    fun updateAsset(asset: ShortAsset) {
        rows.value = rows.value.map { it.copy(nextAssetsModel = it.nextAssetsModel.copy(assets = it.nextAssetsModel.assets.map { a -> if (a.id == asset.id) asset else a })) }
    }

    companion object {
        const val PAGE_SIZE = 5
    }
}
