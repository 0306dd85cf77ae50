/*
 * Base class for tests that talk to a local StandInServer. JUnit makes a new instance for each
 * test method, so the field initializers start a fresh server per test and publish its URL in the
 * server.url system property. The subclass then gets the app, its preferences and helpers for
 * pairing and for waiting. After each test, stopTheStandIn stops the server, drains late callbacks
 * from the main looper and removes the property.
 */
package server

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.login.PairHash
import flavor.FlavorConstants
import network.WebRequest
import org.junit.After
import org.robolectric.Shadows.shadowOf

/** A test against the stand-in server: it starts for each test, the app is pointed at it, and it stops after. */
abstract class WithStandIn(maxPageSize: Int = Int.MAX_VALUE) {
    /**
     * The property is set as soon as the server starts, before the fields below are initialised.
     */
    protected val server = StandInServer(maxPageSize = maxPageSize).start().also { System.setProperty("server.url", it.url) }
    protected val app = ExApplication.instance()
    protected val prefs = ExApplication.dataProvider.sharedPrefs()

    @After
    fun stopTheStandIn() {
        server.stop()
        // Calls still in flight fail now, and their callbacks reach the main looper from other threads. They run
        // here until none has come for a while: one that came during the next test's setup would run there, before
        // Robolectric has made that test's ActivityThread, and fail it.
        val end = System.currentTimeMillis() + 10_000
        var quietSince = System.currentTimeMillis()
        // The loop ends after 200 ms with an idle looper, or after 10 s in all. Finding work
        // restarts the quiet timer: work found at 150 ms pushes the end to 350 ms or later.
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            val mainLooper = shadowOf(Looper.getMainLooper())
            if (!mainLooper.isIdle) {
                mainLooper.idle()
                quietSince = System.currentTimeMillis()
            }
        }
        System.clearProperty("server.url")
    }

    /** Pairs the app as the data file's device 42. */
    protected fun pairTheDevice(mode: Int = 0) = prefs.savePairing(PairHash("42", "pair-secret-42"), mode)

    /**
     * Builds a new WebRequest on the app's FlavorConstants on every call.
     */
    protected fun webRequest() = WebRequest(FlavorConstants(app))

    /** Runs the main looper until [condition] holds, while the stand-in answers on its own threads. */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Callbacks that have arrived are handled before each check. Between checks the loop
            // sleeps 20 ms so the server's threads can answer. After 10 s it fails and lists the
            // requests seen so far.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out " + server.requests }
            Thread.sleep(20)
        }
    }
}
