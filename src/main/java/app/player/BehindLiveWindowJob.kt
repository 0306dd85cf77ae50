package app.player

import app.player.AppModule.PlaybackState
import kotlinx.coroutines.CoroutineScope

/**
 * Resets the playback state and then reports that playback stayed behind the live window for too long.
 */
class BehindLiveWindowJob(private val stateHolder: PlayerStateHolder) {

    suspend fun CoroutineScope.run() {
        // Resetting to NONE first means a repeated report still counts as a change where equal
        // values are dropped.
        stateHolder.playbackState.value = PlaybackState.NONE
        stateHolder.playbackState.value = PlaybackState.BEHIND_LIVE_WINDOW_FOR_TOO_LONG
    }

}
