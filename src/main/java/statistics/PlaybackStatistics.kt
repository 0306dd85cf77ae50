/*
 * Counts the bytes that completed loads bring in. Every listener from createEventListener adds
 * each finished load's byte count to loadedBytes, which only this class can change. Registering
 * the listener with a media source is left to the caller. fetchSessionId returns null on every
 * call.
 */
package statistics

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.norvator.tv.norvator.model.player.AssetMediaUrl

/**
 * Playback sessions: one runs from a stream's first load to its stop. The session-tagged stream
 * address of a statistics service is not had here, so streams play from their own address.
 */
@UnstableApi
class PlaybackStatistics {
    var loadedBytes = 0L
        private set

    fun createEventListener(player: ExoPlayer, assetMediaUrl: AssetMediaUrl): MediaSourceEventListener? = object : MediaSourceEventListener {
        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: androidx.media3.exoplayer.source.MediaSource.MediaPeriodId?,
                                     loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            loadedBytes += loadEventInfo.bytesLoaded
        }
    }

    /** The address to play the stream from within a session; null keeps the stream's own. */
    suspend fun fetchSessionId(url: String?): String? = null

    fun onStop() {
        // Zeroes the count so the next session starts fresh.
        loadedBytes = 0
    }
}
