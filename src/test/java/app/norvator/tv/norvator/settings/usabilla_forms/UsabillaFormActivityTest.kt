/*
 * Checks that the feedback form screen takes its title from a string key, shows the form whose id
 * is stored in shared preferences, and finishes once the form's close is signalled. The screen
 * must stay open until the close button is clicked.
 */
package app.norvator.tv.norvator.settings.usabilla_forms

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UsabillaFormActivityTest {

    @Test
    fun showsTheFormFromTheSettingsAndFinishesOnTheCloseBroadcast() {
        ExApplication.dataProvider.sharedPrefs().usabillaFormId = "form-42"
        val activity = Robolectric.buildActivity(UsabillaFormActivity::class.java).setup().get()
        assertEquals("sg.ui.notification.feedback.title", activity.title)

        // Exactly one LinearLayout must sit in the form container. Its first child shows the form
        // id and its second is the button that sends the close.
        val form = activity.findViewById<FrameLayout>(ViewIds.formContainer).children.filterIsInstance<LinearLayout>().single()
        assertEquals("form-42", (form.getChildAt(0) as TextView).text.toString())
        assertFalse(activity.isFinishing)

        (form.getChildAt(1) as Button).performClick()
        // Idles the looper because the close arrives as a broadcast handled on the main looper,
        // not within the click itself.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
