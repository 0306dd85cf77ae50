/*
 * Context shortcuts to ActivityHelper for the item spacing and the screen name.
 */
package app.helper

import android.content.Context
import util.ActivityHelper

fun Context.itemSpacing(): Int = ActivityHelper.itemSpacing(this)

/** The screen an action starts from, handed on for tracing. */
fun Context.tracingCarrier(): String? = ActivityHelper.getScreenName(this)
