/*
 * Sets the holder's playback state to NONE; run needs a CoroutineScope receiver.
 */
package app.player

import app.player.AppModule.PlaybackState
import kotlinx.coroutines.CoroutineScope

class ResetStateJob(private val stateHolder: PlayerStateHolder){

    suspend fun CoroutineScope.run() {
        stateHolder.playbackState.value = PlaybackState.NONE
    }

}
