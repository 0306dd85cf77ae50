/*
 * Turns on the action bar's up arrow; an activity that is not AppCompat, or has no action bar, is
 * left as is.
 */
package app.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

object ToolbarStyler {
    /** Shows the title bar's up button, which leads back. */
    fun style(activity: FragmentActivity) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
