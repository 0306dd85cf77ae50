/*
 * Checks the account repository against the test server: the status code with and without a stored
 * pairing, replacing a device serial to get a new pairing, and reading the token and serial. Each
 * test instance pairs the device in init, so every test starts paired.
 */
package account

import flavor.FlavorConstants
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.RequestsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest : WithStandIn() {
    private val repository = AccountRepository(webRequest(), FlavorConstants(app), prefs, RequestsHelper(app, prefs), false)

    init {
        pairTheDevice()
    }

    /**
     * Collects the whole status flow, so the flow has to complete. A one-element list shows that
     * it emits a single code.
     */
    private fun status() = runBlocking { repository.observeStatusCode().toList() }

    @Test
    fun noStoredPairingGivesTwoWithoutARequest() {
        prefs.clearCredentials()
        assertEquals(listOf(2), status())
        // An empty request log shows the code came from the stored state alone.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun replaceSerialHandsOutANewPairingThatSignsIn() {
        val pairHash = repository.replaceSerial("device-1", "pair-secret-42", "device-9").blockingFirst()
        assertEquals("42", pairHash.id)
        // The new pairing alone gives status 1. Only after it is saved does the status become 0.
        assertEquals(listOf(1), status())
        prefs.savePairing(pairHash, 0)
        assertEquals(listOf(0), status())
    }

    @Test
    fun tokenAndIndexPageComeFromTheServer() {
        val token = repository.observeToken().blockingFirst()
        // The token is a key in the server's msisdnTokens map, so it must be one the server
        // issued.
        assertEquals("0612345678", server.msisdnTokens[token])
        assertEquals("device-1", runBlocking { repository.observeSerial().first() })
    }
}
