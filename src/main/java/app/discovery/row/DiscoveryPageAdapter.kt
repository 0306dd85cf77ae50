/*
 * Turns a discovery page into a flat list of typed entries for a RecyclerView. submit builds the
 * list, getItemViewType reads each entry's type, onCreateViewHolder picks a holder for that type,
 * and onBindViewHolder binds the data that rowData maps from the entry's row. refresh rebinds only
 * the entries that show a given query's assets. Each row appears twice, once as a header and once
 * as assets, so adapter positions are not row indices.
 */
package app.discovery.row

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import discovery.AssetsItemSizeFinder
import discovery.DiscoveryViewModel
import ui.discoveryrow.FeaturedRowViewHolder

/**
 * The rows of a discovery page: the title row's first row as the featured row, then each row's
 * header above its image wall.
 */
class DiscoveryPageAdapter(
    private val viewModel: DiscoveryViewModel,
    private val rowData: (DiscoveryRow) -> DiscoveryRowData<DiscoveryRow>,
) : RecyclerView.Adapter<BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>>() {
    /**
     * Each entry pairs a view type (FEATURED, HEADER or ASSETS) with its row. submit replaces the
     * whole list at once.
     */
    private var items = emptyList<Pair<Int, DiscoveryRow>>()

    fun submit(titleRow: DiscoveryTitleRow?, rows: List<DiscoveryRow>) {
        // With a title row whose first row is f, and rows r1 and r2, this gives [FEATURED f,
        // HEADER r1, ASSETS r1, HEADER r2, ASSETS r2], five entries. A null title row or a null
        // first row leaves four.
        items = listOfNotNull(titleRow?.firstRow?.let { FEATURED to it }) + rows.flatMap { listOf(HEADER to it, ASSETS to it) }
        notifyDataSetChanged()
    }

    /** Binds again the holders that show the query's assets. */
    fun refresh(query: String) = items.forEachIndexed { index, (type, row) ->
        if (type != HEADER && row.query == query) notifyItemChanged(index)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].first

    /**
     * Every type other than FEATURED and HEADER gets an asset row, so ASSETS is handled by the
     * else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        FEATURED -> FeaturedRowViewHolder(parent, viewModel.translator, viewModel.sharedPrefs, viewModel.hasSignupOption)
        HEADER -> DiscoveryRowViewHolder(viewModel.translator,
            AssetsItemSizeFinder(AdapterImageType.PORTRAIT, parent.context, RenderType.ImageWall), parent)
        else -> AssetRowViewHolder(AssetRowView(parent.context))
    }

    /**
     * Every holder, whatever its type, is bound with its row mapped through rowData, plus Unit and
     * null as the other arguments.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>, position: Int) =
        holder.bind(ItemData(rowData(items[position].second)), Unit, null)

    /**
     * View type numbers stored as the first half of each entry.
     */
    private companion object {
        const val FEATURED = 0
        const val HEADER = 1
        const val ASSETS = 2
    }
}
