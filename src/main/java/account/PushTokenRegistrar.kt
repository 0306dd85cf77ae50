/*
 * Registers and removes this device's push token with the TV API under the sender id, running each
 * call through TaskRunner. It remembers the last token that was sent successfully and when, so
 * that repeats of the same token are skipped.
 */
package account

import android.text.format.DateUtils
import app.norvator.tv.norvator.model.registration.PushRegistrationBody
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import java.util.Calendar
import network.WebRequest
import runner.TaskRunner

class PushTokenRegistrar(private val webRequest: WebRequest, private val fcmSenderId: String) :
    TokenRegistrar {

    /**
     * These fields are only written inside TaskRunner blocks and only after a SuccessResult, so a
     * failed send never suppresses a retry.
     */
    private var lastTokenSentTimeMillis: Long = 0
    private var lastTokenSentToServer: String? = null

    override suspend fun registerToken(token: String, tag: String) {
        TaskRunner.execute {
            val now = Calendar.getInstance().timeInMillis
            // the same token is not sent again within a minute
            if (lastTokenSentToServer == token && now - lastTokenSentTimeMillis <= DateUtils.MINUTE_IN_MILLIS) {
                return@execute
            }

            val result = webRequest.tvApi().updatePushRegistration(fcmSenderId, PushRegistrationBody(token, 1))
            if (result is SuccessResult<*>) {
                lastTokenSentToServer = token
                lastTokenSentTimeMillis = Calendar.getInstance().timeInMillis
            }
        }
    }

    /**
     * Clearing the last token on success makes the next registration send again even within the
     * minute; the timestamp is left as it is.
     */
    override suspend fun unregisterToken() {
        TaskRunner.execute {
            val result = webRequest.tvApi().deletePushRegistration(fcmSenderId)
            if (result is SuccessResult<*>) {
                lastTokenSentToServer = null
            }
        }
    }
}
