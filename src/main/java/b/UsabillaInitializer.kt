/*
 * Adds the form fragment that FeedbackSdk loads to the activity's formContainer, under a fixed
 * tag.
 */
package b

import androidx.fragment.app.FragmentActivity
import app.di.ViewIds
import app.prefs.Preferences
import feedback.FeedbackSdk
import u3.UsabillaFormView

/**
 * Puts the feedback form [formId] into the screen's formContainer; the form sends the close
 * broadcast when it is done.
 */
object UsabillaInitializer {
    fun initialize(activity: FragmentActivity, prefs: Preferences, formId: String, view: UsabillaFormView) {
        // commit schedules the transaction rather than running it at once. Committing after the
        // activity has saved its state throws IllegalStateException.
        activity.supportFragmentManager.beginTransaction()
            .add(ViewIds.formContainer, FeedbackSdk.loadForm(formId), "formFragmentTag")
            .commit()
    }
}
