/*
 * Covers the activity-based SMS login. SmsLoginMsisdnActivity takes a number and starts
 * SmsLoginCodeActivity for a result; the code screen then authenticates, resends or shows an
 * error. The cases mirror the fragment flow but use R ids. The success case goes one step further
 * and runs the LoginActivity relogin it starts, then checks that the session is logged in. Each
 * screen is built from the intent the previous one recorded, because Robolectric does not start
 * it.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import nl.streamgroup.telesat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class SmsLoginActivitiesTest : WithStandIn() {
    private fun challenges() = server.requests.count { it == "POST /challenge.aspx" }

    /**
     * Built with no intent, so Robolectric supplies a default one and the screen starts with no
     * number given.
     */
    private fun numberScreen() = Robolectric.buildActivity(SmsLoginMsisdnActivity::class.java).setup().get()

    /** Sends [number] from the number screen and opens the code screen it starts. */
    private fun codeScreen(number: String = "612345678"): SmsLoginCodeActivity {
        val msisdn = numberScreen()
        msisdn.findViewById<EditText>(R.id.phone_number).setText(number)
        msisdn.findViewById<TextView>(R.id.phone_number_send_code).performClick()
        // The peek keeps the request queued, so the consuming read on the next line still finds
        // it.
        waitFor { shadowOf(msisdn).peekNextStartedActivityForResult() != null }
        // The code screen is built from the recorded intent, which carries the number it shows.
        return Robolectric.buildActivity(SmsLoginCodeActivity::class.java, shadowOf(msisdn).nextStartedActivityForResult.intent).setup().get()
    }

    private fun enterCode(screen: SmsLoginCodeActivity, code: String) {
        screen.findViewById<EditText>(R.id.sms_code_input).setText(code)
        screen.findViewById<TextView>(R.id.authenticate_button).performClick()
    }

    @Test
    fun aValidNumberOpensTheCodeScreenWithTheNumber() =
        assertEquals("+31 612345678", codeScreen().findViewById<TextView>(R.id.phone_number).text.toString())

    @Test
    fun theRightCodeFinishesWithOkAndTheReloginSignsInWithTheNewPairing() {
        val screen = codeScreen()
        enterCode(screen, "123456")
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val relogin = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, relogin.component!!.className)
        assertTrue(relogin.getBooleanExtra("shouldOnlyRelogin", false))
        // The relogin intent is run in a real LoginActivity, which signs in with the pairing the
        // SMS login saved: it finishes OK, the session is logged in and the unique id is the
        // number.
        val login = Robolectric.buildActivity(LoginActivity::class.java, relogin).setup().get()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(ExApplication.appComponent().userSession.isLoggedIn)
        assertEquals("612345678", ExApplication.appComponent().sharedPrefs.getUniqueId())
    }

    @Test
    fun aWrongCodeShowsTheErrorDialog() {
        val screen = codeScreen()
        enterCode(screen, "654321")
        // ShadowAlertDialog reports the latest AlertDialog, so the wait ends when the refusal is
        // showing; the code screen stays open.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun resendAsksTheServerAgain() {
        val screen = codeScreen()
        // Counting after the first send isolates the one request the resend click adds.
        val before = challenges()
        screen.findViewById<TextView>(R.id.resend_code).performClick()
        waitFor { challenges() == before + 1 }
    }

    @Test
    fun theNetworksNumberHidesTheFieldAndEnablesSend() {
        // msisdnToken is set before the screen is built, and waitFor covers the lookup finishing
        // before the field's layout is checked for GONE.
        server.msisdnToken = "612345678"
        val screen = numberScreen()
        waitFor { screen.findViewById<View>(R.id.textInputLayout).visibility == View.GONE }
        assertTrue(screen.findViewById<TextView>(R.id.phone_number_send_code).isEnabled)
    }

    @Test
    fun aNumberOfTheWrongLengthKeepsSendDisabled() {
        val screen = numberScreen()
        // Eight digits instead of nine keep send disabled, and the check needs no wait after
        // setText.
        screen.findViewById<EditText>(R.id.phone_number).setText("61234567")
        assertFalse(screen.findViewById<TextView>(R.id.phone_number_send_code).isEnabled)
    }
}
