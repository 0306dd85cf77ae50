package utils

import android.content.Context
import android.util.TypedValue

object ActivityHelper {
    /** The colour resource of the theme's accent, or null when the theme gives none. */
    fun accentTextColorRes(context: Context): Int? = TypedValue()
        .takeIf { context.theme.resolveAttribute(android.R.attr.colorAccent, it, true) }?.resourceId?.takeIf { it != 0 }
}
