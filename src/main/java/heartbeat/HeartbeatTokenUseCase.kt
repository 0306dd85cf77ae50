/*
 * Posts the current token as a JSON object to the given URL on the IO dispatcher, then reads the
 * new token from the reply's token field.
 */
package heartbeat

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Renews a playback's heartbeat token at its heartbeat server. A refused token (401, 403) means the
 * session is over: onForceLogout runs and there is no token; any other failure gives no token.
 */
class HeartbeatTokenUseCase(private val client: OkHttpClient = OkHttpClient()) {
    suspend fun getToken(url: String, token: String, onForceLogout: suspend () -> Unit): String? {
        val body = JsonObject().apply { addProperty("token", token) }.toString().toRequestBody("application/json".toMediaType())
        val (code, text) = withContext(Dispatchers.IO) {
            // A network or I/O failure becomes code 0, which is neither a logout code nor 200, so
            // it gives null.
            runCatching { client.newCall(Request.Builder().url(url).post(body).build()).execute().use { it.code to it.body?.string() } }
                .getOrDefault(0 to null)
        }
        if (code == 401 || code == 403) onForceLogout()
        if (code != 200) return null
        // A reply that isn't a JSON object holding a string token also gives null.
        return runCatching { JsonParser.parseString(text).asJsonObject["token"].asString }.getOrNull()
    }
}
