/*
 * Gathers small screen helpers in one object: a modal progress dialog, a Play services check for
 * the phone number hint, page names for analytics, the theme's accent colour resource and the tile
 * spacing. pageName prefers a BaseActivity's screenName, and getScreenName reaches it from any
 * context.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import base.BaseActivity
import nl.streamgroup.telesat.R
import utils.isGooglePlayServicesAvailable

/**
 * Holds no state; every call reads from the activity or context it is given. getScreenName walks
 * down ContextWrapper base contexts, so a themed wrapper around an activity reports that
 * activity's name, while an Application ends at a base that is not a wrapper and gives null. The
 * accent lookup gives null when colorAccent is a literal colour, because resourceId is then 0.
 */
object ActivityHelper {
    /** Shows a progress dialog that only its owner closes. */
    fun showProgressDialog(activity: Activity): AlertDialog =
        AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).show()

    /** True when the system's phone number hint can be offered. */
    fun isHintSupported(context: Context): Boolean = isGooglePlayServicesAvailable(context)

    /** The page name a screen reports under: a BaseActivity's screen name, else its class name. */
    fun pageName(activity: Activity): String = (activity as? BaseActivity)?.screenName ?: activity.javaClass.simpleName

    /** The page name of the screen the context belongs to, null outside a screen. */
    fun getScreenName(context: Context): String? = when (context) {
        is Activity -> pageName(context)
        is ContextWrapper -> getScreenName(context.baseContext)
        else -> null
    }

    /** The colour resource of the theme's accent, or null when the theme gives none. */
    fun accentTextColorRes(context: Context): Int? = TypedValue()
        .takeIf { context.theme.resolveAttribute(android.R.attr.colorAccent, it, true) }?.resourceId?.takeIf { it != 0 }

    /** The space between tiles, in pixels. */
    fun itemSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.item_spacing)
}
