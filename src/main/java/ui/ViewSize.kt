/*
 * setSize needs existing layout params and reassigns them so layout runs again. Example: 8 dp at
 * density 2 makes a 16 px end padding.
 */
package ui

import android.view.View
import android.widget.ImageView

/** Makes the view [px] pixels wide and high. */
fun ImageView.setSize(px: Int) {
    layoutParams = layoutParams.apply {
        width = px
        height = px
    }
}

/** Sets the end padding to [end] dp, keeping the other paddings. */
fun View.updateEndPaddingDp(end: Int) =
    setPaddingRelative(paddingStart, paddingTop, (end * resources.displayMetrics.density).toInt(), paddingBottom)
