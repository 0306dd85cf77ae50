/*
 * Sends the account requests: login with the stored secret, the two-step SMS challenge, serial
 * replacement, and the token and index-page fetches behind StatusSource. Login status is reported
 * as an Int: 0 when the login call returns, 1 when the failure mentions Forbidden or 403, and 2
 * for any other failure or missing credentials. The device serial from requestsHelper goes into
 * each login and challenge body. Coroutine Flows and RxJava Observables are mixed depending on the
 * call.
 */
package account

import android.os.Build
import app.norvator.tv.norvator.model.login.PairHash
import com.google.gson.JsonObject
import flavor.FlavorConstants
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.RequestsHelper
import network.WebRequest
import okhttp3.FormBody
import prefs.ParamsBuilder
import app.prefs.Preferences

class AccountRepository(
    private val webRequest: WebRequest,
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: Preferences,
    private val requestsHelper: RequestsHelper,
    private val isTablet: Boolean
) : StatusSource {

    val serialNumber: String get() = requestsHelper.serialNumber()

    override fun observeSerial() = flow {
        emit(webRequest.authApi(flavorConstants.baseUrl(), false).getIndexPage(requestsHelper.sessionToken(), flavorConstants.loginKey()))
    }

    /**
     * No request is made unless both the secret and the user id are stored; if either is null the
     * flow emits 2 at once.
     */
    override fun observeStatusCode(): Flow<Int> {
        val secret = sharedPrefs.secretCode()
        val userId = sharedPrefs.userId()

        return if (secret != null && userId != null) {
            loginWithSecret(secret, userId)
        } else flowOf(2)
    }

    override fun observeToken(): Observable<String> {
        return webRequest.authApi(flavorConstants.authUrl(), false).getMsisdnAuth()
            .map(ResponseStringMapper)
            .toObservable()
            .compose(ResponseFlatMapper)
    }

    fun loginWithSecret(secretCode: String, userId: String): Flow<Int> {
        // The secret field joins the user id and the code with a tab, so user "u1" with code "abc"
        // sends "u1\tabc".
        val body = FormBody.Builder().add("secret", "$userId\t$secretCode")
            .add("uid", serialNumber)
            .add("app", flavorConstants.appId())
            .build()

        // Any response body counts as success and becomes 0; errors thrown by the call are turned
        // into 1 or 2 by the catch below.
        return flow {
            emit(webRequest.loginApi(true, false).postLogin(body))
        }
            .map<String, Int> { 0 }
            .catch { e ->
                // "Forbidden" or "403" failures map to 1, any other failure to 2
                val status =
                    if ((e.message?.contains("Forbidden") == true) || (e.message?.contains("403") == true)) {
                        1
                    } else 2
                emit(status)
            }
    }

    /**
     * Asks for an SMS code to [msisdn]. The challenge's id is the number encrypted, which the code
     * step names.
     */
    suspend fun sendMsisdn(msisdn: String?): String =
        webRequest.challengeApi().postChallenge(smsRequest(msisdn, null), emptyMap()).id ?: throw IllegalStateException("No number")

    /** Checks the SMS code sent to the encrypted number; the challenge answers this device's new pairing. */
    suspend fun authenticateSms(encryptedMsisdn: String?, code: String): PairHash =
        webRequest.challengeApi().postChallenge(smsRequest(encryptedMsisdn, code), emptyMap())
            .also { if (it.id == null || it.secret == null) throw IllegalStateException("No pairing") }

    /**
     * Builds the JSON body shared by sendMsisdn and authenticateSms. The first step passes a null
     * code and the second passes the encrypted number in place of the plain one.
     */
    private fun smsRequest(msisdn: String?, code: String?) = JsonObject().apply {
        addProperty("msisdn", msisdn)
        addProperty("code", code)
        addProperty("serial", serialNumber)
        addProperty("app", flavorConstants.appId())
    }.toString()

    /**
     * Posts a challenge with the query parameter r=1 that moves the pairing from oldSerial to
     * newSerial. A null newSerial falls back to this device's serial.
     */
    fun replaceSerial(oldSerial: String, secret: String, newSerial: String?): Observable<PairHash> {
        val params = ParamsBuilder()
            .add("r", "1")

        val json = JsonObject().apply {
            addProperty("serial", newSerial ?: serialNumber)
            addProperty("oldserial", oldSerial)
            addProperty("app", flavorConstants.appId())
            addProperty("secret", secret)
            addProperty("autotype", "nl")
            addProperty("prettyname", Build.MODEL)
            // Gives "Android Tablet" or "Android Phone" depending on the isTablet constructor
            // flag.
            addProperty("model", "Android " + if (isTablet) "Tablet" else "Phone")
        }

        return webRequest.challengeApi()
            .postChallengeRx(json.toString(), params.build())
            .toObservable()
            .compose(ResponseFlatMapperSecond)
    }
}
