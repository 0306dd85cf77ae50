/*
 * Stand-in for a Cast session's media playback (the Cast framework's RemoteMediaClient and a cast
 * device), used only where Google Play services can't start the Cast framework, as under Robolectric.
 * It keeps what it was told to play and where, and plays nothing. A session exists only once a
 * test's own call connects one.
 */
package app.player.cast

import app.norvator.tv.norvator.model.tvapi.StreamType
import org.json.JSONObject
import tracks.Track

class CastPlaybackStandIn(override val deviceName: String?) : CastPlayback {
    var contentId: String? = null
    var customData: JSONObject? = null
    override var position = 0L
    override var isPaused = true
    override var tracks = listOf<Track>()

    override fun load(contentId: String, streamType: StreamType, customData: JSONObject, position: Long, autoplay: Boolean, onResult: (Boolean) -> Unit) {
        this.contentId = contentId
        this.customData = customData
        this.position = position
        isPaused = !autoplay
        onResult(true)
    }

    override fun seek(position: Long) {
        this.position = position
    }

    override fun play() {
        isPaused = false
    }

    override fun pause() {
        isPaused = true
    }

    override fun stop() {
        contentId = null
    }

    /**
     * The ids are ignored and the tracks stay as they are, whereas the Cast framework's
     * RemoteMediaClient asks the receiver to switch its active tracks.
     */
    override fun setActiveTracks(ids: LongArray) {}

    companion object {
        var session: CastPlaybackStandIn? = null

        fun connect(deviceName: String) = CastPlaybackStandIn(deviceName).also { session = it }
    }
}
