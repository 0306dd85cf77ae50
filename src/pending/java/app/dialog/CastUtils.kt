/*
 * Collects helpers for the cast screen and its texts: a bottom-sheet callback that forwards state
 * changes to the CastView holding the sheet, a float comparison with a fixed tolerance, a flag
 * helper for pending intents, a text view filled with clickable query spans, and a tracks-changed
 * event built from a long array.
 */
package app.dialog

import android.app.PendingIntent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.navigation.VodQuerySpan
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.cast.TrackEventData
import app.norvator.tv.norvator.model.cast.TrackSelectionEvent
import app.norvator.tv.norvator.model.vod.VodQuery
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.abs

fun castSheetCallback(onState: (CastView, Int) -> Unit)
: BottomSheetBehavior.BottomSheetCallback {

    return object : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * A state change is reported only when the sheet's direct parent is a CastView. A sheet
         * inside any other parent is ignored.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            (bottomSheet.parent as? CastView)?.also { castView ->
                onState(castView, newState)
            }
        }

        /**
         * Slide offsets are dropped, so onState sees state changes only.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}

/**
 * The comparison is symmetric, because the absolute difference makes a.isNearlyEqual(b) give the
 * same answer as b.isNearlyEqual(a).
 */
fun Float.isNearlyEqual(valueToCompare: Float): Boolean {
    // TOLERANCE is 0.001, so 1.0 and 1.0005 count as equal.
    return abs(this - valueToCompare) < TOLERANCE
}

/**
 * FLAG_IMMUTABLE is always ORed into the caller's flags.
 */
fun addFlag(flag: Int): Int = flag or PendingIntent.FLAG_IMMUTABLE

/**
 * Each span carries the label, its own query and assetId, plus the component id. With an empty
 * list, only the prefix is shown.
 */
fun TextView.setSpannedQueries(prefix: String, label: String, queries: List<String>, assetId: String, onDemandComponentID: String) {
    val spannedText = SpannableStringBuilder(prefix)
    queries.forEach {
        // Queries follow the prefix with no separator, each with its own span.
        spannedText.appendSpan(it, VodQuerySpan(VodQuery(label, it, assetId), onDemandComponentID), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    // The view is made visible in every case, even when no query was added.
    visibility = View.VISIBLE
    text = spannedText
    // Lets clickable spans in the text receive taps.
    movementMethod = LinkMovementMethod()
}

/**
 * The event type is fixed, and the array is carried as a list.
 */
fun LongArray.trackSelectionEvent() = TrackSelectionEvent("TRACKS_CHANGED", TrackEventData(this.toList()))

private const val TOLERANCE = 0.001
