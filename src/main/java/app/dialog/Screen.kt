package app.dialog

import android.util.DisplayMetrics

/** A screen at least 600 dp wide on its shorter side. */
fun isLargeScreen(dm: DisplayMetrics): Boolean = minOf(dm.widthPixels, dm.heightPixels) / dm.density >= 600
