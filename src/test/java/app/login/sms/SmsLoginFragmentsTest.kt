/*
 * Walks the SMS login as fragments inside the activity that loginViewRouter maps to LoginType.SMS.
 * The number fragment sends a code request and SmsLoginCodeFragment replaces it in
 * ViewIds.fragmentContainer; the code fragment then authenticates, resends or shows an error. The
 * helpers are called in order: host() builds the activity, codeScreen() types and sends a number
 * and returns the fragment now in the container, and enterCode() types and submits a code.
 * Outcomes are checked through counts in server.requests, the activity's result and next started
 * intent, and the unique id in sharedPrefs.
 */
package app.login.sms

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class SmsLoginFragmentsTest : WithStandIn() {
    /**
     * Counts exact matches of "POST /challenge.aspx" in the recorded requests; every send or
     * resend is expected to add exactly one.
     */
    private fun challenges() = server.requests.count { it == "POST /challenge.aspx" }

    /** The screen the login screen opens for the SMS login type. */
    private fun host(): SmsLoginActivity {
        // The class comes from the router rather than being named here, so the cast on the next
        // line throws ClassCastException if SMS maps to anything other than SmsLoginActivity.
        val type = ExApplication.appComponent().loginViewRouter.activityFor(LoginType.SMS)
        return Robolectric.buildActivity(type, Intent(app, type)).setup().get() as SmsLoginActivity
    }

    /**
     * The !! makes a test fail at once if the container holds no fragment.
     */
    private fun current(host: SmsLoginActivity) = host.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)!!

    /** Sends [number] from the number fragment and waits for the code fragment it opens. */
    private fun codeScreen(host: SmsLoginActivity, number: String = "612345678"): SmsLoginCodeFragment {
        host.findViewById<EditText>(ViewIds.phoneNumberInput).setText(number)
        host.findViewById<TextView>(ViewIds.sendCodeButton).performClick()
        // The swap is not in place when performClick returns, so waitFor is given the condition
        // that the container holds a SmsLoginCodeFragment whose view exists; as? yields null for
        // any other fragment or a missing view.
        waitFor { (current(host) as? SmsLoginCodeFragment)?.view != null }
        return current(host) as SmsLoginCodeFragment
    }

    private fun enterCode(code: SmsLoginCodeFragment, text: String) {
        // requireView throws when the fragment has no view, which codeScreen rules out by
        // returning only after the view is created.
        code.requireView().findViewById<EditText>(ViewIds.smsCode).setText(text)
        code.requireView().findViewById<TextView>(ViewIds.authenticateButton).performClick()
    }

    @Test
    fun aValidNumberOpensTheCodeScreenWithTheNumber() {
        val code = codeScreen(host())
        // The typed 612345678 is displayed as "+31 612345678", with a +31 prefix and a space added
        // in front of the digits.
        assertEquals("+31 612345678", code.requireView().findViewById<TextView>(ViewIds.phoneNumber).text.toString())
    }

    @Test
    fun theRightCodeFinishesWithOkAndStartsTheRelogin() {
        val host = host()
        // 123456 is the code the server accepts here; 654321 in the next test is one it refuses.
        enterCode(codeScreen(host), "123456")
        waitFor { host.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        // Success both finishes with RESULT_OK and starts LoginActivity for a result with
        // shouldOnlyRelogin true; the false default given to getBooleanExtra makes a missing extra
        // fail the check.
        val relogin = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, relogin.component!!.className)
        assertTrue(relogin.getBooleanExtra("shouldOnlyRelogin", false))
        // The number typed on the first screen ends up as the unique id in sharedPrefs.
        assertEquals("612345678", ExApplication.appComponent().sharedPrefs.getUniqueId())
    }

    @Test
    fun aWrongCodeShowsTheErrorDialog() {
        val host = host()
        enterCode(codeScreen(host), "654321")
        // as? gives null when there is no dialog or the latest one is not an AlertDialog, so the
        // condition stays false until an AlertDialog is showing; the host must still be open for
        // another attempt.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertFalse(host.isFinishing)
    }

    @Test
    fun resendAsksTheServerAgain() {
        val code = codeScreen(host())
        // The count is taken after codeScreen's own send, so waiting for before + 1 isolates the
        // single request made by the resend click.
        val before = challenges()
        code.requireView().findViewById<TextView>(ViewIds.resend).performClick()
        waitFor { challenges() == before + 1 }
    }

    @Test
    fun theNetworksNumberHidesTheFieldAndEnablesSend() {
        // msisdnToken is set before host() so the number is available when the screen loads; the
        // input layout then goes GONE and send is enabled with nothing typed.
        server.msisdnToken = "612345678"
        val host = host()
        waitFor { host.findViewById<View>(ViewIds.textInputLayout).visibility == View.GONE }
        assertTrue(host.findViewById<TextView>(ViewIds.sendCodeButton).isEnabled)
    }

    @Test
    fun aNumberOfTheWrongLengthKeepsSendDisabled() {
        val host = host()
        // 61234567 has eight digits, one fewer than the accepted 612345678; the check runs
        // straight after setText, so the enabled state follows the text without any wait.
        host.findViewById<EditText>(ViewIds.phoneNumberInput).setText("61234567")
        assertFalse(host.findViewById<TextView>(ViewIds.sendCodeButton).isEnabled)
    }
}
