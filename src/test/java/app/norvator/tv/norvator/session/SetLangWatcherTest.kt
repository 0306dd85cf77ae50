package app.norvator.tv.norvator.session

import android.os.Looper.getMainLooper
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.prefs.PreferenceSettings
import com.google.gson.JsonObject
import flavor.FlavorConstants
import java.time.Duration
import kotlinx.coroutines.runBlocking
import network.WebRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class SetLangWatcherTest {
    private val server = StandInServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    @Test
    fun aLanguageChangedInTheSettingsIsAppliedOnResumeAndEndsTheSessionOnce() {
        System.setProperty("server.url", server.url)
        val app = RuntimeEnvironment.getApplication()
        val preferences = PreferenceSettings(app, FlavorConstants(app))
        preferences.languageCode = "en"
        preferences.successfulSessionTimestamp = 1
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        runBlocking {
            WebRequest(FlavorConstants(app)).tvApi().updateSettings(JsonObject().apply { addProperty("language", "nl") })
        }

        backgroundAndBack(screen)
        waitFor { preferences.successfulSessionTimestamp == 0L }
        assertEquals("nl", preferences.languageCode)

        preferences.successfulSessionTimestamp = 2
        backgroundAndBack(screen)
        waitFor { false }
        assertEquals(2L, preferences.successfulSessionTimestamp)
    }

    private fun backgroundAndBack(screen: ActivityController<SplashActivity>) {
        screen.pause().stop()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.start().resume()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 2000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
