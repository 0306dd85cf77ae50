/*
 * Orders media formats by bitrate, lowest first, by subtracting bitrates.
 */
package app.player

import androidx.media3.common.Format

object BitrateComparator : Comparator<Format> {
    override fun compare(format: Format, other: Format): Int = format.bitrate - other.bitrate
}
