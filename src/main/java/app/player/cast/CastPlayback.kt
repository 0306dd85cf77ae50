/*
 * Puts a Cast session's remote media behind a small interface, so player code can load, seek,
 * pause and pick tracks on the device without touching the Cast SDK. current() finds the session's
 * playback, and RemoteCastPlayback forwards each call to the session's RemoteMediaClient.
 */
package app.player.cast

import android.content.Context
import app.norvator.tv.norvator.model.tvapi.StreamType
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.json.JSONObject
import tracks.Track

/**
 * The media playing in a cast session.
 */
interface CastPlayback {
    val deviceName: String?
    val position: Long
    val isPaused: Boolean
    val tracks: List<Track>

    /**
     * onResult receives true only when the device reports that the load succeeded.
     */
    fun load(contentId: String, streamType: StreamType, customData: JSONObject, position: Long, autoplay: Boolean, onResult: (Boolean) -> Unit)
    fun seek(position: Long)
    fun play()
    fun pause()
    fun stop()
    fun setActiveTracks(ids: LongArray)

    companion object {
        /** The current Cast session's playback, or null without one; where Google Play services can't start the Cast framework, the stand-in's. */
        fun current(context: Context): CastPlayback? {
            // getSharedInstance throws where Google Play services can't run the Cast framework;
            // runCatching turns that into CastPlaybackStandIn.session.
            val castContext = runCatching { CastContext.getSharedInstance(context) }.getOrNull() ?: return CastPlaybackStandIn.session
            // With the framework up but no connected session, the result is null.
            val session = castContext.sessionManager.currentCastSession ?: return null
            // Also null when the session has no RemoteMediaClient; the device's friendly name may
            // itself be null.
            return session.remoteMediaClient?.let { RemoteCastPlayback(it, session.castDevice?.friendlyName) }
        }
    }
}

class RemoteCastPlayback(private val client: RemoteMediaClient, override val deviceName: String?) : CastPlayback {
    override val position get() = client.approximateStreamPosition
    override val isPaused get() = client.isPaused
    /**
     * Media with no info or no tracks gives an empty list; each Cast track keeps its id, language
     * and type.
     */
    override val tracks get() = client.mediaInfo?.mediaTracks.orEmpty().map { Track(it.id, it.language, it.type) }

    override fun load(contentId: String, streamType: StreamType, customData: JSONObject, position: Long, autoplay: Boolean, onResult: (Boolean) -> Unit) {
        // LIVE_TV maps to Cast's live stream type; every other StreamType loads as buffered.
        val media = MediaInfo.Builder(contentId)
            .setStreamType(if (streamType == StreamType.LIVE_TV) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setCustomData(customData).build()
        // position becomes the load's start time, and autoplay decides whether the device plays at
        // once or loads paused.
        client.load(MediaLoadRequestData.Builder().setMediaInfo(media).setCurrentTime(position).setAutoplay(autoplay).build())
            .setResultCallback { onResult(it.status.isSuccess) }
    }

    override fun seek(position: Long) {
        client.seek(MediaSeekOptions.Builder().setPosition(position).build())
    }

    override fun play() {
        client.play()
    }

    override fun pause() {
        client.pause()
    }

    override fun stop() {
        client.stop()
    }

    override fun setActiveTracks(ids: LongArray) {
        client.setActiveMediaTracks(ids)
    }
}
