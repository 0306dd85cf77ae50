/*
 * Checks the PVR variant picker under Robolectric. It must list the variants stored as supported
 * in shared preferences, with the current one checked, and restart the app from the splash screen
 * only when the user leaves after changing the choice. The @Before hook stores NONE and NPVR
 * before each screen opens, so every test sees two rows in that order. rows() idles the main
 * looper before reading, because the list's children are laid out by posted work.
 */
package app.norvator.tv.norvator.pvr_variant

import android.content.Intent
import android.os.Looper
import android.widget.CheckedTextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.pvr.PvrVariant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PvrVariantActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun supportBothVariants() {
        ExApplication.dataProvider.sharedPrefs().setSupportedPvrVariants(listOf(PvrVariant.NONE, PvrVariant.NPVR))
    }

    private fun open() = Robolectric.buildActivity(PvrVariantActivity::class.java).setup()

    private fun rows(activity: PvrVariantActivity): List<CheckedTextView> {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(ViewIds.recyclerView).children.map { it as CheckedTextView }.toList()
    }

    @Test
    fun listsTheSupportedVariantsWithTheChosenOneChecked() {
        val rows = rows(open().get())
        assertEquals(listOf("sg.ui.pvr.variant.none", "sg.ui.pvr.variant.npvr"), rows.map { it.text.toString() })
        assertEquals(listOf(true, false), rows.map { it.isChecked })
    }

    @Test
    fun pickingAnotherVariantAndLeavingReloadsTheApp() {
        val screen = open()
        rows(screen.get())[1].performClick()
        // The check moves to the clicked row straight away. The restart happens only on pause,
        // when the screen is left.
        assertEquals(listOf(false, true), rows(screen.get()).map { it.isChecked })
        screen.pause()

        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // Masking with the flag checks that CLEAR_TASK is set whatever other flags the intent
        // carries, so the old task is dropped.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // A freshly opened screen reads NPVR, which shows the choice was saved and not just
        // displayed.
        assertEquals(PvrVariant.NPVR, open().get().presenter.getVariant())
    }

    @Test
    fun leavingUnchangedDoesNotReload() {
        val screen = open()
        // Clicking the row that is already checked counts as no change.
        rows(screen.get())[0].performClick()
        screen.pause()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
