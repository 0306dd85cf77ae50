/*
 * Drives the login screen with at most one coroutine at a time: every entry point launches through
 * launchJob, which cancels the previous job. login reads the account's status code once and then
 * finishes the login, lists devices, shows a retry dialog or offers the login types. Results from
 * the login type screens and from member selection feed back into startLogin or end the screen.
 */
package app.norvator.tv.norvator.login

import account.AccountRepository
import actions.LoginActions
import android.app.Activity
import android.content.Intent
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.prefs.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import webapi.TvApi

/**
 * Runs the login of the login screen. It signs in with the stored pairing; without one it offers
 * the login types, and a login type's pairing is stored and signed in with. A pairing the server
 * refuses (1, Forbidden) lists the account's devices, so that removing one makes room for this
 * device; with no devices listed the login types are offered again.
 */
class LoginPresenter(
    private val view: LoginView,
    private val actions: LoginActions,
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val tvApi: TvApi,
    private val preferences: Preferences,
    private val loginTypes: List<LoginType>
) {
    /**
     * The login step currently running. Each launchJob replaces it, and close cancels it.
     */
    private var job: Job? = null

    fun loginTypes(): List<LoginType> = loginTypes

    /**
     * With [logout] a logged-in user is asked first; on yes the credentials go and the login types
     * follow, on no the screen closes. Without it the stored pairing signs in.
     */
    fun startLogin(logout: Boolean = true) = launchJob {
        if (logout && preferences.isLoggedIn()) {
            // Declining ends the screen as not logged in and leaves the credentials as they are.
            if (!view.checkLoggedIn()) return@launchJob view.finishLogin(false)
            preferences.clearCredentials()
            // The view is told about the logout before the new login begins.
            view.onLoginResult(false)
        }
        login()
    }

    fun close(finish: Boolean) {
        // Stops any running step. With finish false the screen stays open.
        job?.cancel()
        if (finish) view.finishLogin(false)
    }

    /** Hands the device's place on the account to this device, then signs in with the new pairing. */
    fun removeDevice(device: DeviceEntry, secret: String) = launchJob {
        actions.onLoadingChanged(true)
        val pairHash = runCatching {
            // Any error, including an empty stream, becomes null through runCatching. A device
            // without a serial sends an empty string.
            withContext(Dispatchers.IO) { accountRepository.replaceSerial(device.serial.orEmpty(), secret, null).blockingFirst() }
        }.getOrNull()
        // On failure the loading indicator is turned off here, because login, which would turn it
        // off, is not reached.
        if (pairHash == null) {
            actions.onLoadingChanged(false)
            preferences.clearCredentials()
            view.showChooseLoginType(loginTypes)
        } else {
            // The new pairing is saved before login reads the status, so the status reflects it.
            preferences.savePairing(pairHash, 1)
            login()
        }
    }

    /**
     * Member selection (request code 4) ends the login. A login type's result stores the pairing it
     * hands back and signs in; its cancel restarts the login for the cancellation code and cancels
     * otherwise.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 4 is handled before the login type lookup. Only RESULT_OK counts as a
        // successful finish.
        if (requestCode == 4) return view.finishLogin(resultCode == Activity.RESULT_OK)
        // A login type matches on either of its two request codes. A code that matches no login
        // type is ignored.
        val loginType = LoginType.values().find { requestCode == it.requestCode || requestCode == it.requestCodeWithCancellation } ?: return
        when {
            resultCode == Activity.RESULT_OK -> {
                (data?.getSerializableExtra("pairHashExtra") as? PairHash)?.let { preferences.savePairing(it, 1) }
                // false, so the logged-in user is not asked about logging out again.
                startLogin(false)
            }
            requestCode == loginType.requestCodeWithCancellation -> actions.onRestartLogin()
            else -> actions.onCancel()
        }
    }

    private fun launchJob(block: suspend () -> Unit) {
        // Cancelled first, so that two login steps never run at the same time.
        job?.cancel()
        job = scope.launch { block() }
    }

    private suspend fun login() {
        actions.onLoadingChanged(true)
        // Only the first status is read. Loading is shown for the duration of that wait.
        val status = accountRepository.observeStatusCode().first()
        actions.onLoadingChanged(false)
        when {
            status == 0 -> {
                view.onLoginResult(true)
                view.initFirebase()
                view.finishLogin(true)
            }
            // The stored secret goes with the device list so that removeDevice can use it. For
            // example, status 1 with three devices shows all three.
            status == 1 -> showDevices(preferences.getSecret().orEmpty())
            // Any other status while logged in offers a retry, which restarts the login without
            // the logout question. Logged out, the login types are offered.
            preferences.isLoggedIn() -> view.showRetryDialog(RetryOSDData("sg.ui.error.connection.error") { startLogin(false) })
            else -> view.showChooseLoginType(loginTypes)
        }
    }

    private suspend fun showDevices(secret: String) {
        // A failed load counts as an empty list, so credentials are cleared and the login types
        // are offered again.
        val devices = runCatching { tvApi.getDevices().devices }.getOrDefault(emptyList())
        if (devices.isEmpty()) {
            preferences.clearCredentials()
            view.showChooseLoginType(loginTypes)
        } else {
            view.showDevices(devices, secret)
        }
    }
}
