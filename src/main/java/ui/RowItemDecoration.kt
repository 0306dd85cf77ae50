/*
 * Sets the list's side padding once, at construction, and gives every tile half the spacing on
 * each side, so neighbours sit a full spacing apart.
 */
package ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nl.streamgroup.telesat.R

/** Spaces a row's tiles: half the spacing around each tile, and the edge spacing at the row's sides. */
class RowItemDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    edgeSpacing: Int,
    recyclerView: RecyclerView,
) : RecyclerView.ItemDecoration() {
    init {
        recyclerView.setPadding(edgeSpacing, recyclerView.paddingTop, edgeSpacing, recyclerView.paddingBottom)
    }

    /**
     * Integer halves: horizontal 15 gives 7 per side and 14 between tiles.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2)
}

object DisplayUtils {
    fun edgeSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.edge_spacing)
}
