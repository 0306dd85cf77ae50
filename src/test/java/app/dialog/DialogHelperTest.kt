/*
 * Drives the app's dialogs on a themed AppCompat activity under Robolectric. It checks which
 * buttons run callbacks, which presses dismiss a dialog, and what the suspending confirmations
 * return. shown() takes the latest dialog. press and back act on it and then run the main looper
 * so that listeners and dismissals take effect. answer() starts a suspending dialog, acts on it
 * and returns the value it resumed with. Expected texts are the string keys themselves.
 */
package app.dialog

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.di.ViewIds
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import app.norvator.tv.norvator.webpage.WebPageActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.streamgroup.telesat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import recording.SeriesChoice

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {
    /**
     * The theme is set before setup so that it is already in place when the activity is created
     * and the AppCompat dialogs inflate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(R.style.AppTheme) }.setup().get()

    /**
     * Fails with a cast error if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun shown() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    private fun AlertDialog.back() {
        onBackPressed()
        idle()
    }

    /** Runs a suspending dialog, acts on it and returns what the caller got back. */
    private fun <T> answer(ask: suspend () -> T, act: AlertDialog.() -> Unit): T {
        val results = mutableListOf<T>()
        // Unconfined runs ask() straight away on this thread up to its first suspension. The
        // dialog is therefore showing when shown() is called, and a press resumes the caller
        // synchronously.
        CoroutineScope(Dispatchers.Unconfined).launch { results += ask() }
        shown().act()
        // single() fails when the action did not complete the call.
        return results.single()
    }

    // Login

    @Test
    fun removeDeviceRunsTheListenerOnYesOnly() {
        var removed = 0
        DialogHelper.showRemoveDeviceDialog(activity, "Living room") { _, _ -> removed++ }
        // No leaves the count at 0 and still closes the dialog.
        shown().press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(0, removed)
        assertFalse(shown().isShowing)

        // A second dialog is opened for the yes case because the first one is already closed.
        DialogHelper.showRemoveDeviceDialog(activity, "Living room") { _, _ -> removed++ }
        shown().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(1, removed)
    }

    @Test
    fun retryDialogCallsBackOnceItCloses() {
        var retries = 0
        DialogHelper.showRetryDialog(activity, "sg.ui.error.something.wrong") { retries++ }
        // Back leaves the retry dialog open. The callback runs only once its button closes the
        // dialog.
        shown().back()
        assertTrue(shown().isShowing)
        assertEquals(0, retries)

        shown().press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(shown().isShowing)
        assertEquals(1, retries)
    }

    // Downloads

    @Test
    fun downloadDeleteRunsOnDeleteOnly() {
        var deleted = 0
        DialogHelper.showDownloadDeleteDialog(activity, null) { deleted++ }
        // The delete dialog uses its own layout. Its root view is reached from the title and used
        // to find the buttons.
        val view = shown().findViewById<View>(ViewIds.title)!!.rootView
        assertEquals("sg.ui.download.osd.confirmdelete", view.findViewById<TextView>(ViewIds.title).text)
        // With a null title, the primary button only closes the dialog. Deletion comes from the
        // secondary button.
        view.findViewById<View>(ViewIds.primaryButton).performClick()
        assertEquals(0, deleted)
        assertFalse(shown().isShowing)

        // Passing a title does not change which button deletes.
        DialogHelper.showDownloadDeleteDialog(activity, "Episode 1") { deleted++ }
        shown().findViewById<View>(ViewIds.secondaryButton)!!.performClick()
        assertEquals(1, deleted)
        assertFalse(shown().isShowing)
    }

    @Test
    fun cellularDialogClosesOnlyOnOk() {
        DialogHelper.showCellularDialog(activity)
        // Back is ignored, and only the neutral button closes this dialog.
        shown().back()
        assertTrue(shown().isShowing)
        shown().press(AlertDialog.BUTTON_NEUTRAL)
        assertFalse(shown().isShowing)
    }

    @Test
    fun storageFullRunsTheActionOnOkButNotOnBack() {
        var confirmed = 0
        // createStorageFullDialog only builds the dialog, so the test shows it itself before
        // acting.
        DialogHelper.createStorageFullDialog(activity) { confirmed++ }.apply { show(); back() }
        assertEquals(0, confirmed)
        DialogHelper.createStorageFullDialog(activity) { confirmed++ }.apply { show(); press(AlertDialog.BUTTON_POSITIVE) }
        assertEquals(1, confirmed)
    }

    // Suspend confirmations

    @Test
    fun logoutConfirmAnswersYesTrueAndNoFalse() {
        // Yes resumes with true, and no resumes with false.
        assertEquals(true, answer({ DialogHelper.confirmLogout(activity) }) { press(AlertDialog.BUTTON_POSITIVE) })
        assertEquals(false, answer({ DialogHelper.confirmLogout(activity) }) { press(AlertDialog.BUTTON_NEGATIVE) })
    }

    @Test
    fun recordRemoveIsTrueOnlyOnConfirm() {
        assertEquals(true, answer({ DialogHelper.confirmRemoveRecording(activity) }) { press(AlertDialog.BUTTON_POSITIVE) })
        assertEquals(false, answer({ DialogHelper.confirmRemoveRecording(activity) }) { press(AlertDialog.BUTTON_NEGATIVE) })
        // Backing out also answers false rather than null.
        assertEquals(false, answer({ DialogHelper.confirmRemoveRecording(activity) }) { back() })
    }

    @Test
    fun seriesChoiceAnswersTheChoiceOrNullWhenDismissed() {
        // The negative button is expected to answer SERIES, and backing out gives null.
        assertEquals(SeriesChoice.SERIES, answer({ DialogHelper.chooseSeriesOrEpisode(activity) }) { press(AlertDialog.BUTTON_NEGATIVE) })
        assertNull(answer({ DialogHelper.chooseSeriesOrEpisode(activity) }) { back() })
    }

    // Settings and sign-up

    @Test
    fun devMenuOpensOnlyOnTheExactPassphrase() {
        var opened = 0
        // Lower case and a trailing space are both rejected, so the match is exact and
        // case-sensitive. Only the third input opens the menu, leaving the count at 1.
        for (typed in listOf("dev_menu_passphrase", "DEV_MENU_PASSPHRASE ", "DEV_MENU_PASSPHRASE")) {
            // Each round shows a new dialog, so shown() always finds the one just opened.
            DialogHelper.showEditTextDialog(activity) { opened++ }
            shown().findViewById<EditText>(ViewIds.input)!!.setText(typed)
            shown().press(AlertDialog.BUTTON_POSITIVE)
        }
        assertEquals(1, opened)
    }

    @Test
    fun signUpButtonIsDisabledWhenSignUpIsUnavailable() {
        // The not-null assertion means a dialog is built even when sign-up is unavailable.
        val dialog = DialogHelper.createSignUpDialog(activity, false, {})!!
        assertFalse(dialog.findViewById<View>(ViewIds.signUpButton)!!.isEnabled)
        assertEquals("sg.ui.signup.other_device.short", dialog.findViewById<TextView>(ViewIds.subtitle)!!.text)
        // The title is the app_name string resource.
        assertEquals(activity.getString(R.string.app_name), dialog.findViewById<TextView>(ViewIds.title)!!.text)
    }

    // Dialogs no screen calls

    @Test
    fun consentAnswersTheChosenActionAndCannotBeDismissed() {
        assertEquals(ConsentEvent.Configure, answer({ DialogHelper.showConsentDialog(activity) }) {
            // Back leaves the consent dialog open, so the dialog must be answered through a
            // button.
            back()
            assertTrue(isShowing)
            button("sg.ui.consent.configure").performClick()
        })
        // With the consent-disabled data, the cancel label answers Disallow.
        assertEquals(ConsentEvent.Disallow, answer({ DialogHelper.showConsentDialogWithData(activity, "t", DialogHelper.createConsentDisabledData()) }) {
            button("sg.ui.error.reminder.consent_disabled.cancel").performClick()
        })
    }

    @Test
    fun serverOsdAnswersTheChosenValueAndFailsWhenCancelled() {
        val osd = OsdResponse("sg.osd", 0, listOf(OsdResponse.Choice("sg.osd.yes", "yes"), OsdResponse.Choice("sg.osd.no", "no")))
        // The answer is the chosen choice's value, "no", not its label.
        assertEquals("no", answer({ DialogHelper.showOsdDialog(osd, activity) }) { button("sg.osd.no").performClick() })
        // Backing out makes showOsdDialog throw instead of returning, and runCatching turns that
        // into a marker value.
        assertEquals("cancelled", answer({ runCatching { DialogHelper.showOsdDialog(osd, activity) }.getOrElse { "cancelled" } }) { back() })
    }

    @Test
    fun playServicesErrorAndWarningShowTheirMessages() {
        DialogHelper.showPlayServicesError(activity)
        // Reads the platform message view, android.R.id.message, of the AlertDialog.
        assertEquals("sg.ui.error.google_play_services", shown().findViewById<TextView>(android.R.id.message)!!.text)
        shown().press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(shown().isShowing)

        DialogHelper.showWarningDialog(activity, "Rooted device")
        // The warning dialog stays open on back.
        shown().back()
        assertTrue(shown().isShowing)
        assertEquals("Rooted device", shown().findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun blockedUserRunsTheActionOnOkOnly() {
        var confirmed = 0
        DialogHelper.showBlockedUser(activity) { confirmed++ }
        // Runs queued main-thread work before the dialog is looked up.
        idle()
        shown().back()
        assertEquals(0, confirmed)
        shown().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(1, confirmed)
    }

    @Test
    fun pollContinuesToItsPageOrSkips() {
        DialogHelper.showPollDialog(activity, "http://127.0.0.1/poll")
        // Skip closes the poll dialog without starting any activity.
        shown().findViewById<View>(ViewIds.skipButton)!!.performClick()
        assertFalse(shown().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        DialogHelper.showPollDialog(activity, "http://127.0.0.1/poll")
        shown().findViewById<View>(ViewIds.continueButton)!!.performClick()
        // Continue starts an activity that carries the poll URL in WebPageActivity.EXTRA_URL.
        assertEquals("http://127.0.0.1/poll", shadowOf(activity).nextStartedActivity.getStringExtra(WebPageActivity.EXTRA_URL))
    }

    /**
     * Finds the first touchable TextView whose text is exactly the label. first() throws when none
     * matches, which fails the test.
     */
    private fun AlertDialog.button(label: String) = window!!.decorView.touchables.first { (it as? TextView)?.text == label }
}
