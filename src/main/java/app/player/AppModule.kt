/*
 * Holds only the recovery-state enum; NONE is the start value PlayerStateHolder and
 * ExoPlayerController give it.
 */
package app.player

/**
 * The player's recovery states, which the recovery jobs set and the player screen acts on.
 */
object AppModule {
    enum class PlaybackState { NONE, BEHIND_LIVE_WINDOW_FOR_TOO_LONG, MEDIA_CODEC_VIDEO_DECODER_EXCEPTION }
}
