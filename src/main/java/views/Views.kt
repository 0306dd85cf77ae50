/*
 * Provides view extensions: inflating a layout against a parent without attaching it, setting a
 * text appearance through the compat helper, and giving an inflated row full width.
 */
package views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun TextView.setTextStyle(style: Int) = TextViewCompat.setTextAppearance(this, style)

/** An inflated row fills its parent's width. */
fun View.setupInflatedView() {
    // A view without params gets new LinearLayout params, but width and height are overwritten
    // either way, so the zero sizes never remain.
    layoutParams = (layoutParams ?: android.widget.LinearLayout.LayoutParams(0, 0)).apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.WRAP_CONTENT }
}
