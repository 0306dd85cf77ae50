package statistics

/** Playback sessions for the statistics server: one runs from a stream's start to its stop. */
class PlaybackStatistics {
    var sessionStart: Long? = null
        private set

    fun onStop() {
        sessionStart = null
    }
}
