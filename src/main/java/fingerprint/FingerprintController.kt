/*
 * Emits a FingerprintResult at once, then again after each interval, while running; start launches
 * the loop on the given scope, stop cancels it, and restart reads the settings again.
 */
package fingerprint

import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.prefs.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * While started, shows the user's forensic watermark (the fingerprint key) every fingerprint interval;
 * with no key or no interval it shows nothing.
 */
class FingerprintController(private val prefs: Preferences, private val scope: CoroutineScope) {
    /**
     * With no collector an emission is dropped; the buffer of one lets a single value wait for a
     * slow collector without suspending the loop.
     */
    private val results = MutableSharedFlow<FingerprintResult>(extraBufferCapacity = 1)
    private var job: Job? = null

    fun getResults(): Flow<FingerprintResult> = results

    fun start() {
        val key = prefs.fingerprintKey ?: return
        val interval = prefs.fingerprintTimeIntervalMillis.takeIf { it > 0 } ?: return
        // Cancelling the previous job keeps two loops from running at once.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                results.emit(FingerprintResult(null, key, SHOW_MILLIS, 0, 0))
                delay(interval)
            }
        }
    }

    fun stop() {
        job?.cancel()
    }

    fun restart() {
        stop()
        start()
    }

    companion object {
        const val SHOW_MILLIS = 5000L
    }
}
