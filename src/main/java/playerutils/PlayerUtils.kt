/*
 * Mutes a media3 Player by setting volume 0; unmuting restores full volume 1.
 */
package playerutils

import androidx.media3.common.Player

fun Player.setMuted(muted: Boolean) {
    volume = if (muted) 0f else 1f
}
