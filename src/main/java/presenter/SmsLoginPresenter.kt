/*
 * Drives each SMS login step through one private request helper. The helper runs on the main
 * thread, makes the network call on the IO dispatcher and returns to the main thread for the
 * screen's callbacks. All steps share one scope, so onDestroy stops them together. start shows no
 * loading and ignores errors, while the number and code steps show loading and report failures
 * through the activity actions.
 */
package presenter

import actions.ActivityActions
import android.app.Activity
import android.net.ConnectivityManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.BaseSmsLoginActivity
import data.DataProvider
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import marketing.AppsFlyerManager

/**
 * Runs the SMS login of the SMS screens against the sign-in server: the network's number at the
 * start, a number sent for a code, and the code checked. The number the server answers encrypted
 * goes to the screen; a checked code's pairing is stored, the screen finishes with RESULT_OK and
 * the login starts again with the pairing. Without a connection a request fails at once.
 */
class SmsLoginPresenter(
    private val dataProvider: DataProvider,
    private val connectivityManager: ConnectivityManager,
    private val view: BaseSmsLoginActivity,
    private val actions: ActivityActions,
    private val appsFlyerManager: AppsFlyerManager
) {
    /**
     * Taken from the application's component once, when the presenter is built.
     */
    private val accountRepository = ExApplication.appComponent().accountRepository
    private val scope = MainScope()

    /**
     * Awaits only the first value observeToken emits and hands it to the screen as the raw number.
     */
    fun start() = request(false, { accountRepository.observeToken().awaitFirst() }, {}) {
        view.rawMsisdn = it
        view.onPhoneNumberReceived(it)
    }

    fun sendMsisdn(msisdn: String?) =
        request(true, { accountRepository.sendMsisdn(msisdn) }, actions::showPhoneError, view::onEncryptedMsisdnReceived)

    fun resendCode(msisdn: String?) = sendMsisdn(msisdn)

    fun authenticate(encryptedMsisdn: String?, code: String) =
        request(true, { accountRepository.authenticateSms(encryptedMsisdn, code) }, actions::showError) {
            dataProvider.sharedPrefs().savePairing(it, 1)
            appsFlyerManager.trackLogin()
            view.setResult(Activity.RESULT_OK)
            view.finish()
            LoginActivity.launchRelogin(view, 1, true)
        }

    fun onDestroy() = scope.cancel()

    /**
     * activeNetworkInfo is deprecated on newer Android versions, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun <T> request(loading: Boolean, call: suspend () -> T, onError: () -> Unit, onResult: (T) -> Unit) {
        scope.launch {
            if (loading) actions.showLoading(true)
            val result = runCatching {
                // The check throws inside runCatching, so a missing connection takes the same
                // error path as a failed call.
                if (connectivityManager.activeNetworkInfo?.isConnected != true) throw IOException("Not connected")
                withContext(Dispatchers.IO) { call() }
            }
            // Loading is hidden before either callback, so success and failure both clear it; the
            // error itself is not passed on.
            if (loading) actions.showLoading(false)
            result.fold(onResult) { onError() }
        }
    }
}
