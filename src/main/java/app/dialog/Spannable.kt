/*
 * Appends text and applies the span over exactly the appended range, from the old length to the
 * new length.
 */
package app.dialog

import android.text.SpannableStringBuilder

fun SpannableStringBuilder.appendSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder {
    val startIndex = this.length
    this.append(text)
    this.setSpan(what, startIndex, this.length, flags)
    return this
}
