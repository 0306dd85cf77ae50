/*
 * Bundles an ExoPlayer with its changeable poster size and fixed display mode.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import player.error.DisplayMode
import player.error.PosterSize

data class PlayerData(
    val player: ExoPlayer,
    var playerSizeMode: PosterSize,
    val playerMode: DisplayMode
) {
    /**
     * Tracks later changes to playerSizeMode.
     */
    val isFullSize get() = playerSizeMode == PosterSize.FULL
}
