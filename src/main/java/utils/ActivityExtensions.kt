package utils

import android.app.Activity
import android.content.res.Configuration

/** Whether the activity is laid out in landscape. */
fun Activity.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** The screen an analytics event is reported from: the activity's class name. */
fun Activity.reportingContext(): String? = javaClass.simpleName
