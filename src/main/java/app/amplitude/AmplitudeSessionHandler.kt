/*
 * Logs a named event to Amplitude, turning each bundle entry into a JSON property; a null bundle
 * logs the event without properties.
 */
package app.amplitude

import android.os.Bundle
import com.amplitude.api.Amplitude
import org.json.JSONObject

class AmplitudeSessionHandler {
    fun track(name: String, params: Bundle?) {
        val properties = params?.let { bundle ->
            JSONObject().apply { bundle.keySet().forEach { put(it, JSONObject.wrap(bundle.get(it))) } }
        }
        Amplitude.getInstance().logEvent(name, properties)
    }
}
