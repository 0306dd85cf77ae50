/*
 * Runs the SMS login's server calls in viewModelScope and passes each answer to the screen that is
 * attached at that moment. Every public call goes through request: it shows progress for the steps
 * the user starts, runs the call on the IO dispatcher, and calls back only if a screen is still
 * attached. attach must come first, or the answers are dropped; release cancels pending jobs and
 * detaches the screen.
 */
package app.login.sms

import account.AccountRepository
import analytics.Analytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.EventSource
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.model.login.PairHash
import app.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

/**
 * The SMS login screens' view model: the network's number at the start, a number sent for a code,
 * and the code checked by the sign-in server. Answers go to the attached screen; a checked code's
 * pairing is stored before the screen finishes with RESULT_OK.
 */
class ResourceUtils(private val accountRepository: AccountRepository, private val preferences: Preferences) : ViewModel() {
    /** What the SMS login screens do with the answers. */
    interface ResultCallbacks {
        fun finishWithResultOk()
        fun finishWithPairHash(pairHash: PairHash?)
        val isTablet: Boolean
        val isCompatibleDevice: Boolean
        fun setProgressVisible(show: Boolean)
        fun onRawMsisdnReceived(rawMsisdn: String)
        fun onEncryptedMsisdnReceived(encryptedMsisdn: String)
        fun onAuthenticationFailed()
    }

    /**
     * While this is null, progress updates, answers and failures are all dropped.
     */
    private var callbacks: ResultCallbacks? = null
    private var eventSource: EventSource? = null
    /**
     * Every launched job is added here so release can cancel it; finished jobs stay in the list as
     * well.
     */
    private val jobs = mutableListOf<Job>()

    fun attach(callbacks: ResultCallbacks, eventSource: EventSource?) {
        this.callbacks = callbacks
        this.eventSource = eventSource
    }

    /**
     * loading is false, so the start shows no progress and a failure is silent, with no
     * onAuthenticationFailed.
     */
    fun start() = request(false, { accountRepository.observeToken().awaitFirst() }) { onRawMsisdnReceived(it) }

    fun submitMsisdn(msisdn: String?) = request(true, { accountRepository.sendMsisdn(msisdn) }) { onEncryptedMsisdnReceived(it) }

    /**
     * A resend is the same request as the first send, so a new encrypted number arrives through
     * onEncryptedMsisdnReceived.
     */
    fun resendCode(msisdn: String?) = submitMsisdn(msisdn)

    fun authenticate(encryptedMsisdn: String, code: String) =
        request(true, { accountRepository.authenticateSms(encryptedMsisdn, code) }) {
            // The pairing is saved before the login is tracked and the screen finishes, so it is
            // already stored when RESULT_OK is read.
            preferences.savePairing(it, 1)
            Analytics.tracker().trackLogin(LoginType.SMS.type, eventSource?.eventName.orEmpty(), 1)
            finishWithResultOk()
        }

    /** Drops the screen and what it still waits for. */
    fun release() {
        jobs.forEach { it.cancel() }
        callbacks = null
    }

    /**
     * loading controls two things: whether progress is toggled, and whether a failure reaches
     * onAuthenticationFailed.
     */
    private fun <T> request(loading: Boolean, call: suspend () -> T, onResult: ResultCallbacks.(T) -> Unit) {
        jobs += viewModelScope.launch {
            if (loading) callbacks?.setProgressVisible(true)
            val result = runCatching { withContext(Dispatchers.IO) { call() } }
            if (loading) callbacks?.setProgressVisible(false)
            // The screen is read after the call, so a screen released while the call ran gets
            // neither the result nor the failure.
            val target = callbacks ?: return@launch
            // A failed submitMsisdn or authenticate call shows the authentication failure. A
            // failed start does nothing.
            result.fold({ target.onResult(it) }) { if (loading) target.onAuthenticationFailed() }
        }
    }
}
