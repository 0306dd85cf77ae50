package app.norvator.tv.norvator.session

import android.os.Looper.getMainLooper
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.prefs.PreferenceSettings
import com.sun.net.httpserver.HttpServer
import flavor.FlavorConstants
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetLangWatcherTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/settings") { exchange ->
            val body = """{"language":"nl"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stopServer() {
        System.clearProperty("server.url")
        server.stop(0)
    }

    @Test
    fun aLanguageChangedInTheSettingsIsAppliedOnResumeAndEndsTheSessionOnce() {
        System.setProperty("server.url", "http://127.0.0.1:${server.address.port}/")
        val app = RuntimeEnvironment.getApplication()
        val preferences = PreferenceSettings(app, FlavorConstants(app))
        preferences.languageCode = "en"
        preferences.successfulSessionTimestamp = 1
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()

        backgroundAndBack(screen)
        waitFor { preferences.successfulSessionTimestamp == 0L }
        assertEquals("nl", preferences.languageCode)

        preferences.successfulSessionTimestamp = 2
        backgroundAndBack(screen)
        waitFor { false }
        assertEquals(2L, preferences.successfulSessionTimestamp)
    }

    private fun backgroundAndBack(screen: org.robolectric.android.controller.ActivityController<SplashActivity>) {
        screen.pause().stop()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.start().resume()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 2000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
