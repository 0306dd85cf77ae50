/*
 * Checks that PreferenceSettings keeps pairing, wrong-PIN, member and session state across
 * separate instances. Each call to prefs() builds a new PreferenceSettings over the Robolectric
 * application and its FlavorConstants. A value written through one instance and read through
 * another therefore shows that the state outlives the object that wrote it. The last test also
 * checks the one broadcast that clearing a session sends.
 */
package app.prefs

import app.norvator.tv.norvator.model.login.PairHash
import flavor.FlavorConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferenceSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    private val flavor = FlavorConstants(app)

    /**
     * Each call gives a new instance, so the tests can write with one object and read back with
     * another.
     */
    private fun prefs(): Preferences = PreferenceSettings(app, flavor)

    @Test
    fun pairingIsSavedReadBackAndCleared() {
        // This instance is thrown away at once, so every read below comes from a second instance.
        prefs().savePairing(PairHash("42", "abcd"), 0)

        val prefs = prefs()
        assertEquals("42", prefs.userId())
        assertEquals("abcd", prefs.secretCode())
        assertTrue(prefs.isPairingModeOff())
        assertTrue(prefs.isLoggedIn())

        // Clearing the credentials removes the id and secret that getUniqueId and getSecret
        // expose, and that alone turns isLoggedIn false.
        prefs.clearCredentials()
        assertNull(prefs.getUniqueId())
        assertNull(prefs.getSecret())
        assertFalse(prefs.isLoggedIn())
    }

    @Test
    fun wrongPinsCountUntilTheGraceTimeIsMarked() {
        val prefs = prefs()
        // The clock is read before any write, so both the wrong-PIN stamp and the grace stamp must
        // be at least this value.
        val before = System.currentTimeMillis()
        prefs.incrementPinWrongCounter()
        prefs.incrementPinWrongCounter()
        // Marking the wrong time leaves the counter at 2 and the grace stamp at 0. Only
        // markPinGraceTime, further down, sets the counter back to 0.
        prefs.markPinWrongTime()
        assertEquals(2L, prefs.getPinWrongCounter())
        assertTrue(prefs.getPinWrongTimeStamp() >= before)
        assertEquals(0L, prefs.getPinGraceTimeStamp())

        prefs.markPinGraceTime()
        assertEquals(0L, prefs.getPinWrongCounter())
        assertTrue(prefs.getPinGraceTimeStamp() >= before)
    }

    @Test
    fun memberIsSelectedAndReset() {
        val prefs = prefs()
        // A fresh store reports "-1" for no member, but resetMember later writes "0", so the two
        // unselected states are not the same value.
        assertEquals("-1", prefs.getMemberId())

        prefs.selectMember("7")
        assertEquals("7", prefs().getMemberId())
        // The raw kMemberIsAlreadySelected key is read with opposite defaults here and after the
        // reset. A missing key would therefore fail both checks: selectMember must write true and
        // resetMember must write false.
        assertTrue(prefs.getSharedPreferences().getBoolean("kMemberIsAlreadySelected", false))

        prefs.resetMember()
        assertEquals("0", prefs.getMemberId())
        assertFalse(prefs.getSharedPreferences().getBoolean("kMemberIsAlreadySelected", true))
    }

    @Test
    fun clearSessionEndsSessionAndPairingAndTellsThePlayer() {
        val prefs = prefs()
        prefs.savePairing(PairHash("42", "abcd"), 0)
        prefs.selectMember("7")
        prefs.incrementPinWrongCounter()
        prefs.ssoToken = "token"

        // One call undoes the pairing, the member choice, the PIN count and the SSO token. It
        // brings the member back to "-1", not to resetMember's "0".
        prefs.clearSession()

        assertNull(prefs.getSecret())
        assertNull(prefs.getUniqueId())
        assertFalse(prefs.isPairingModeOff())
        assertEquals("-1", prefs.getMemberId())
        assertEquals(0L, prefs.getPinWrongCounter())
        assertNull(prefs.ssoToken)
        // single() fails if no broadcast was sent or if more than one was, so pip_close must be
        // the only one.
        assertEquals("pip_close", shadowOf(app).broadcastIntents.single().action)
    }
}
