/*
 * Checks values that clear themselves after a delay. A value expires on its timer and runs its
 * callback once. A value dropped with expireNow(false) is cleared without its callback. A value
 * that is already due expires at once.
 */
package app.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpiringValueTest {

    @Test
    fun valueExpiresOnItsTimerAndRunsTheCallbackUnlessDropped() = runBlocking {
        // A child of the test's job, so the timers can be cancelled or completed without ending
        // runBlocking.
        val timers = Job(coroutineContext[Job])
        val scope = CoroutineScope(coroutineContext + timers)
        var expiries = 0
        val row = "row".expiringValue(1, scope) { expiries++ }
        val dropped = "old row".expiringValue(1, scope) { fail("a dropped value ran its callback") }
        dropped.expireNow(false)
        assertEquals("row", row.value)
        assertNull(dropped.value)

        // Polls every 50 ms for up to three seconds until the timer has fired.
        withTimeout(3000) { while (expiries == 0) delay(50) }
        assertNull(row.value)
        assertEquals(1, expiries)
        // Cancels any timer still running so that runBlocking can return.
        timers.cancel()
    }

    @Test(timeout = 5000)
    fun aValueAlreadyDueExpiresAtOnceAndItsTimerEnds() = runBlocking {
        val timers = Job(coroutineContext[Job])
        var expiries = 0
        "row".expiringValue(0, CoroutineScope(coroutineContext + timers)) { expiries++ }
        // complete() lets the job finish once its children end, so join() returns only after the
        // due value's timer coroutine has finished. The 5 s test timeout catches a timer that
        // never ends.
        timers.complete()
        timers.join()
        assertEquals(1, expiries)
    }
}
