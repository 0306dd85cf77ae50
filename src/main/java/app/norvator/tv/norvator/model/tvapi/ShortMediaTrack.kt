/*
 * Identifies a track by its id and kind; the language may be absent.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * An audio or subtitle track of the media playing.
 */
data class ShortMediaTrack(val id: String, val language: String?, val type: MediaTrackType) {
    enum class MediaTrackType { AUDIO, TEXT }
}
