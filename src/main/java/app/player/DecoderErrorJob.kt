package app.player

import app.player.AppModule.PlaybackState
import kotlinx.coroutines.CoroutineScope

/**
 * Reports a media codec video decoder failure.
 */
class DecoderErrorJob(private val stateHolder: PlayerStateHolder) {

    suspend fun CoroutineScope.run() {
        // Set directly without the NONE reset that the behind-live-window report uses first.
        stateHolder.playbackState.value = PlaybackState.MEDIA_CODEC_VIDEO_DECODER_EXCEPTION
    }

}
