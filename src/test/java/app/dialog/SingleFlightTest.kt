/*
 * Checks that two concurrent callers of a single-flight wrapper share one underlying call and both
 * get its result.
 */
package app.dialog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleFlightTest {

    @Test
    fun concurrentCallersShareOneRunningCall() = runBlocking {
        var calls = 0
        val response = CompletableDeferred<String>()
        val flight = SingleFlight({ calls++; response.await() })
        val first = async { flight.runSingleFlight() }
        val second = async { flight.runSingleFlight() }
        // Lets both async callers start and suspend on the pending response before it is
        // completed.
        yield()

        response.complete("owners")
        assertEquals(listOf("owners", "owners"), listOf(first.await(), second.await()))
        // The block ran once even though two callers asked.
        assertEquals(1, calls)
    }
}
