/*
 * Checks that a push token is registered once per token and sent again after unregistering, by
 * counting the PUT requests the test server records.
 */
package account

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrarTest : WithStandIn() {
    @Test
    fun registersOnceWithinAMinuteAndUnregisters() = runBlocking {
        val registrar = PushTokenRegistrar(webRequest(), "sender-1")
        val puts = { server.requests.count { it == "PUT /pushregistration" } }

        registrar.registerToken("token-a", "tag")
        // Registering the same token again at once adds no request.
        registrar.registerToken("token-a", "tag")
        assertEquals("token-a", server.pushRegistrations["sender-1"])
        assertEquals(1, puts())

        registrar.unregisterToken()
        assertNull(server.pushRegistrations["sender-1"])
        // After unregistering, the same token is sent again, which makes two PUTs.
        registrar.registerToken("token-a", "tag")
        assertEquals(2, puts())
    }
}
