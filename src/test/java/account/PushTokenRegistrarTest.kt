package account

import flavor.FlavorConstants
import kotlinx.coroutines.runBlocking
import network.WebRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrarTest {
    private val server = StandInServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
    }

    @Test
    fun registersOnceWithinAMinuteAndUnregisters() = runBlocking {
        System.setProperty("server.url", server.url)
        val registrar = PushTokenRegistrar(WebRequest(FlavorConstants(RuntimeEnvironment.getApplication())), "sender-1")
        val puts = { server.requests.count { it == "PUT /pushregistration" } }

        registrar.registerToken("token-a", "tag")
        registrar.registerToken("token-a", "tag")
        assertEquals("token-a", server.pushRegistrations["sender-1"])
        assertEquals(1, puts())

        registrar.unregisterToken()
        assertNull(server.pushRegistrations["sender-1"])
        registrar.registerToken("token-a", "tag")
        assertEquals(2, puts())
    }
}
