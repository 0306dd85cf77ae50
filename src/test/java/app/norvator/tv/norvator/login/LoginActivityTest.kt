/*
 * Runs LoginActivity through each way it is entered and checks what it starts next, its result,
 * its dialogs, and what prefs and the app component hold afterwards. It is entered at launch from
 * SplashActivity, as a relogin, as logout-then-login, and as member selection. The system property
 * login.types limits which login types are offered; tearDown clears it after every test so one
 * test's choice does not reach the next. Robolectric only records started activities, so each next
 * screen is built from the recorded intent, or its result is fed back with receiveResult.
 */
package app.norvator.tv.norvator.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.WithStandIn

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : WithStandIn() {
    @After
    fun tearDown() {
        System.clearProperty("login.types")
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The app's own start: the launcher screen and the login screen it hands over to. */
    private fun launch(): LoginActivity {
        // SplashActivity gets a plain ACTION_MAIN intent and must start LoginActivity and finish
        // during setup alone, since no wait comes before these checks.
        val splash = start(SplashActivity::class.java, Intent(Intent.ACTION_MAIN))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        return start(LoginActivity::class.java, next)
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so calling opened repeatedly inside
     * waitFor does not consume it; a missing intent or component gives false.
     */
    private fun opened(activity: Activity, type: Class<*>) = shadowOf(activity).peekNextStartedActivity()?.component?.className == type.name

    /**
     * The latest dialog may be left over from an earlier step, so callers also check isShowing or
     * compare against a dialog they already hold.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    /** Launches with a pairing the server refuses and waits for the list of devices to remove. */
    private fun launchRefused(): LoginActivity {
        // A saved pairing with id 41 is one the server refuses, so instead of signing in the
        // screen shows devicesToRemoveContainer.
        prefs.savePairing(PairHash("41", "pair-secret-42"), 1)
        return launch().also { waitFor { it.findViewById<View>(ViewIds.devicesToRemoveContainer).visibility == View.VISIBLE } }
    }

    @Test
    fun storedPairingLogsInSilentlyAndOpensTheMainScreen() {
        pairTheDevice(1)
        val login = launch()
        waitFor { opened(login, TVApiMainActivity::class.java) }
        assertTrue(login.isFinishing)
        assertTrue(ExApplication.appComponent().userSession.isLoggedIn)
        assertTrue(ExApplication.appComponent().firebaseInitializer.isInitialized)
        // Exactly one request is recorded, so a stored pairing signs in with the login post alone,
        // without a challenge.
        assertEquals(listOf("POST /login.aspx"), server.requests)
    }

    @Test
    fun withoutPairingTheChosenLoginTypeSignsIn() {
        val login = launch()
        waitFor { dialog()?.isShowing == true }
        val list = dialog()!!.listView
        // Without a pairing the chooser offers SSO then PASS_LOGIN, in that order, and the click
        // at position 1 picks PASS_LOGIN.
        assertEquals(listOf(LoginType.SSO, LoginType.PASS_LOGIN), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 1, 1)
        val signIn = shadowOf(login).nextStartedActivityForResult
        // PASS_LOGIN is served by SSOLoginActivity and is told apart only by its requestCode when
        // the result comes back.
        assertEquals(SSOLoginActivity::class.java.name, signIn.intent.component!!.className)
        assertEquals(LoginType.PASS_LOGIN.requestCode, signIn.requestCode)
        // The sign-in result carries the new pairing under pairHashExtra; LoginActivity then opens
        // the main screen and prefs hold id 43.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("pairHashExtra", PairHash("43", "pair-secret-43")))
        waitFor { opened(login, TVApiMainActivity::class.java) }
        assertEquals("43", prefs.getUniqueId())
    }

    @Test
    fun aSingleLoginTypeStartsWithoutTheChooser() {
        // With SSO as the only type the SSO screen is started directly; dialog() being null means
        // no dialog was created at all during this test.
        System.setProperty("login.types", "SSO")
        val login = launch()
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        assertEquals(LoginType.SSO.requestCode, shadowOf(login).nextStartedActivityForResult.requestCode)
        assertNull(dialog())
    }

    @Test
    fun aRefusedPairingListsTheDevicesAndRemovingOneLetsTheLoginProceed() {
        val login = launchRefused()
        val devices = login.findViewById<RecyclerView>(ViewIds.listDevices)
        // measure(0, 0) passes UNSPECIFIED specs and layout gives a 1000x1000 frame by hand, so
        // that the row views are laid out and the view holder lookup finds position 0 rather than
        // null.
        devices.measure(0, 0)
        devices.layout(0, 0, 1000, 1000)
        devices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { dialog()?.isShowing == true }
        // Confirming the removal triggers a challenge post, then the main screen opens and the
        // stored unique id is 42.
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { opened(login, TVApiMainActivity::class.java) }
        assertTrue(server.requests.contains("POST /challenge.aspx"))
        assertEquals("42", prefs.getUniqueId())
    }

    @Test
    fun backFromTheDeviceListDropsThePairingAndOffersTheLoginTypes() {
        val login = launchRefused()
        // Back on the device list hides the list, clears the stored secret and shows the two-entry
        // chooser instead of finishing the activity.
        login.onBackPressed()
        waitFor { dialog()?.isShowing == true }
        assertEquals(View.GONE, login.findViewById<View>(ViewIds.devicesToRemoveContainer).visibility)
        assertFalse(login.isFinishing)
        assertNull(prefs.getSecret())
        assertEquals(2, dialog()!!.listView.adapter.count)
    }

    @Test
    fun reloginWithoutProgressReturnsOk() {
        pairTheDevice(1)
        val main = start(TVApiMainActivity::class.java, Intent())
        // launchRelogin starts LoginActivity for a result with the given code 7. With withProgress
        // false no dialog is created, and the activity finishes with RESULT_OK rather than opening
        // the main screen.
        LoginActivity.launchRelogin(main, 7, withProgress = false)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(7, request.requestCode)
        val login = start(LoginActivity::class.java, request.intent)
        assertNull(dialog())
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertFalse(opened(login, TVApiMainActivity::class.java))
    }

    @Test
    fun logoutAndLoginAsksThenLogsOutAndOffersTheLoginTypes() {
        pairTheDevice(1)
        val main = start(TVApiMainActivity::class.java, Intent())
        LoginActivity.launchLogoutAndLogin(main)
        val request = shadowOf(main).nextStartedActivityForResult
        // launchLogoutAndLogin always uses request code 123, and the first dialog it leads to is
        // the confirmation.
        assertEquals(123, request.requestCode)
        start(LoginActivity::class.java, request.intent)
        waitFor { dialog()?.isShowing == true }
        val confirm = dialog()!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // !== compares identity, so the wait ends only when a new dialog, the chooser, is showing,
        // not while the confirmation is still the latest.
        waitFor { dialog() !== confirm && dialog()?.isShowing == true }
        assertNull(prefs.getSecret())
        assertEquals(2, dialog()!!.listView.adapter.count)
    }

    @Test
    fun memberSelectionSelectsAMemberAndOpensTheMainScreen() {
        val main = start(TVApiMainActivity::class.java, Intent())
        LoginActivity.launchMemberSelection(main)
        // launchMemberSelection uses a plain start, so nextStartedActivity is read; the
        // LoginActivity it starts then starts MembersActivity for result 4 with action
        // ACTION_CHOOSE_MEMBER_FORCED.
        val login = start(LoginActivity::class.java, shadowOf(main).nextStartedActivity)
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(4, request.requestCode)
        assertEquals("ACTION_CHOOSE_MEMBER_FORCED", request.intent.action)
        val members = start(MembersActivity::class.java, request.intent)
        // The members list has no id here, so it is reached as the first child of the content
        // view.
        val listView = members.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitFor { listView.adapter != null }
        // Clicking row 0 finishes MembersActivity with RESULT_OK and stores member id 1.
        listView.performItemClick(null, 0, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(members).resultCode)
        assertEquals("1", prefs.getMemberId())
        // The result is handed back by hand with no data intent, and idling the looper lets
        // LoginActivity react by opening the main screen.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(opened(login, TVApiMainActivity::class.java))
    }
}
