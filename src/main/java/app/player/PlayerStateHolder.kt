/*
 * Wraps one Player so the screen reads its numbers through a single holder: duration and progress
 * go to the player on each read, and the nested timeline turns live wall-clock positions into
 * window offsets.
 */
package app.player

import androidx.lifecycle.MutableLiveData
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline

/**
 * The playing player's position, duration and timeline, and the recovery state the jobs set. The state is
 * LiveData, set on the main thread, so each value set reaches the observers, a repeated one too.
 */
class PlayerStateHolder(private val player: Player) {
    val playbackState = MutableLiveData(AppModule.PlaybackState.NONE)
    val duration: Long get() = player.durationOrZero()
    val progress: Long get() = player.positionOrZero()
    /**
     * An inner class, so convert reads this holder's player.
     */
    val timeline = PositionTimeline()

    inner class PositionTimeline {
        /** A wall-clock time of a live window as a position in it; positions of other media stay as they are. */
        fun convert(position: Long): Long {
            // An empty timeline has no window to query, so the position comes back unchanged.
            if (player.currentTimeline.isEmpty) return position
            val start = player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window()).windowStartTimeMs
            // Media without a window start, TIME_UNSET, keeps its position; with a window starting
            // at 1,000,000 ms, a position of 1,030,000 becomes 30,000.
            return if (start == C.TIME_UNSET) position else position - start
        }
    }
}
