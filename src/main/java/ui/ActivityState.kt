/*
 * Null receivers and contexts that are not Activity instances, wrappers included, read as not
 * finished.
 */
package ui

import android.app.Activity
import android.content.Context

/**
 * True when the activity is finishing or gone; a missing activity is not finished.
 */
fun Activity?.isFinished(): Boolean = this != null && (isFinishing || isDestroyed)

fun Context.isContextFinished(): Boolean = (this as? Activity).isFinished()
