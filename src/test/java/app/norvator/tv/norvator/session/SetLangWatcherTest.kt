/*
 * Checks that a language changed in the server's settings is applied when the splash screen comes
 * back to the foreground, and that this ends the session only once. Preferences start as English
 * with a non-zero session timestamp. A timestamp reset to 0 is the sign that the session ended,
 * and a second round trip with the language already applied must leave the new timestamp
 * untouched.
 */
package app.norvator.tv.norvator.session

import android.os.Looper.getMainLooper
import app.norvator.tv.norvator.login.splash.SplashActivity
import com.google.gson.JsonObject
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class SetLangWatcherTest : WithStandIn() {
    @Test
    fun aLanguageChangedInTheSettingsIsAppliedOnResumeAndEndsTheSessionOnce() {
        prefs.languageCode = "en"
        prefs.successfulSessionTimestamp = 1
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        runBlocking {
            webRequest().tvApi().updateSettings(JsonObject().apply { addProperty("language", "nl") })
        }

        // The first return must pick up "nl" from the server, store it, and clear the session
        // timestamp.
        backgroundAndBack(screen)
        waitFor { prefs.successfulSessionTimestamp == 0L }
        assertEquals("nl", prefs.languageCode)

        prefs.successfulSessionTimestamp = 2
        backgroundAndBack(screen)
        // A fixed sleep gives any second reaction time to run. The timestamp staying at 2 shows
        // the unchanged language did not end the session again.
        Thread.sleep(2000)
        assertEquals(2L, prefs.successfulSessionTimestamp)
    }

    private fun backgroundAndBack(screen: ActivityController<SplashActivity>) {
        screen.pause().stop()
        // Runs a second of posted main-thread work between stop and start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.start().resume()
    }
}
