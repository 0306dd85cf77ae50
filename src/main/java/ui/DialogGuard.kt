/*
 * Observes the activity's lifecycle and dismisses the dialog on ON_DESTROY. Activities that are
 * not a LifecycleOwner get no observer, so their dialogs stay up.
 */
package ui

import android.app.Activity
import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Takes a dialog down with its activity, so that no window outlives the screen that opened it.
 */
object DialogGuard {
    fun guard(activity: Activity, dialog: Dialog) {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
            }
        })
    }
}
