/*
 * Adds spacing around grid items and side padding on the list itself.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nl.streamgroup.telesat.R

/** Spaces the items of a grid: horizontalSpacing between columns, verticalSpacing between rows, sideMargin at the edges. */
class RowItemDecoration(private val horizontalSpacing: Int, private val verticalSpacing: Int, private val sideMargin: Int, private val recyclerView: RecyclerView) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 16 gives 8 on each side, a full 16 between neighbours; integer division turns an odd 15
        // into 7 and 7.
        outRect.set(horizontalSpacing / 2, 0, horizontalSpacing / 2, verticalSpacing)
        // The list's side padding is reset to sideMargin on every call, for every item.
        parent.setPadding(sideMargin, parent.paddingTop, sideMargin, parent.paddingBottom)
    }
}

/**
 * Pixel size of the default padding dimension for the current density.
 */
fun getSideMargin(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.padding_default)
