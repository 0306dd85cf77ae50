// Stand-in for the Amplitude Android SDK session that sends analytics events (the registry serves no
// com.amplitude:android-sdk). It sends nothing: it keeps each event it is handed, in order, to be read back.
package app.amplitude

import android.os.Bundle

class AmplitudeSessionHandler {
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun track(name: String, params: Bundle?) {
        events += name to params
    }
}
