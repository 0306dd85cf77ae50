/*
 * Contract for listing tracks and their ids and for selecting one track.
 */
package player.error

import tracks.Track

interface TrackSelector {
    fun tracks(): List<Track>

    fun trackIds(): List<String>

    fun selectTrack(track: Track)
}
