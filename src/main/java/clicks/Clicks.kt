/*
 * Lets a view take a click handler that ignores which view was clicked.
 */
package clicks

import android.view.View

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }
