/*
 * Player helpers that return zero instead of an unset duration.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.common.Player

internal fun Player.durationOrZero(): Long = if (duration == C.TIME_UNSET) 0 else duration
/**
 * Checks duration, not position, so position reads zero while duration is unset.
 */
internal fun Player.positionOrZero(): Long = if (duration == C.TIME_UNSET) 0 else currentPosition
