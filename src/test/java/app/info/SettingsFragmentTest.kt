/*
 * Drives the screen that TVApiMainActivity opens for ComponentType.MORE and checks four
 * behaviours. A failed settings load shows an error snackbar. A language snackbar has an action
 * that rewrites prefs.languageCode and restarts at SplashActivity. The download quality row shows
 * or hides according to prefs. The badge follows app.badgeEvent. Each case writes prefs before
 * calling open(), because the screen reads them while it is being built, and it idles the main
 * looper where the value checked comes from posted work.
 */
package app.info

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.ViewIds
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest : WithStandIn() {
    /**
     * setup() takes the activity through create, start and resume, so get() returns a screen that
     * has already gone through its first layout pass.
     */
    private fun open() = Robolectric.buildActivity(TVApiMainActivity::class.java, TVApiMainActivity.intent(app, ComponentType.MORE)).setup().get()

    private fun snackbarText(screen: TVApiMainActivity): String {
        // The snackbar is found by Material's own id, not a screen id, and it exists only once the
        // load has answered, so waitFor is given a non-null lookup before the text is read;
        // reading at once could hit a null view.
        waitFor { screen.findViewById<TextView>(MaterialR.id.snackbar_text) != null }
        return screen.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString()
    }

    @Test
    fun aFailedSettingsLoadShowsASnackbarMessage() {
        // Stopping the server before open() makes the settings load fail, which is the case that
        // should surface the generic error key as snackbar text.
        server.stop()
        assertEquals("sg.ui.error.something.wrong", snackbarText(open()))
    }

    @Test
    fun theBackbarActionTakesTheAccountsLanguageAndReloads() {
        // A stored code of nl is what makes the screen offer a language change; after the action
        // is clicked the prefs hold en, which is the account's language in this setup.
        prefs.languageCode = "nl"
        val screen = open()
        assertEquals("sg.ui.settings.language.change", snackbarText(screen))

        screen.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        assertEquals("en", prefs.languageCode)
        // The restart is read from the application's shadow, not the activity's, so the started
        // intent is found whichever context launched SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDownloadQualityRowShowsOnlyWhenDownloadsTheFlagAndTheQualityAllow() {
        // Writes both prefs, opens a fresh screen and idles the main looper so the visibility is
        // read after pending posts. Traced: [1000, 2000] with true gives VISIBLE; the same list
        // with false gives GONE; [1000] or an empty list gives GONE even with true. The row
        // therefore needs the flag and more than one bitrate.
        fun rowVisibility(bitrates: List<Int>, flag: Boolean): Int {
            prefs.d2gBitrates = bitrates
            prefs.dontAskForQuality = flag
            val screen = open()
            shadowOf(Looper.getMainLooper()).idle()
            return screen.findViewById<View>(ViewIds.downloadQuality).visibility
        }
        assertEquals(View.VISIBLE, rowVisibility(listOf(1000, 2000), true))
        assertEquals(View.GONE, rowVisibility(listOf(1000, 2000), false))
        assertEquals(View.GONE, rowVisibility(listOf(1000), true))
        assertEquals(View.GONE, rowVisibility(emptyList(), true))
    }

    @Test
    fun theBadgeShowsTheUnreadCount() {
        val badge = open().findViewById<TextView>(ViewIds.badge)
        // tryEmit does not suspend, and the badge is read only after the main looper is idled so
        // the work the emission queued has run: 4 gives text "4" and VISIBLE, then 0 hides the
        // badge.
        app.badgeEvent.tryEmit(4)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4" to View.VISIBLE, badge.text.toString() to badge.visibility)

        app.badgeEvent.tryEmit(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, badge.visibility)
    }
}
