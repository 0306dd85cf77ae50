package helpers

import android.content.Context
import android.content.ContextWrapper
import nl.streamgroup.telesat.R

object ActivityHelper {
    /** The space between tiles, in pixels. */
    fun itemSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.item_spacing)

    /** The name of the screen the context belongs to: its activity's class name. */
    fun getScreenName(context: Context): String? = when (context) {
        is android.app.Activity -> context.javaClass.simpleName
        is ContextWrapper -> getScreenName(context.baseContext)
        else -> null
    }
}
