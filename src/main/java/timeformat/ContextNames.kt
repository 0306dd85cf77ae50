/*
 * Builds a new DateFormat per call, since DateFormat instances are not thread-safe, and formats in
 * the default time zone.
 */
package timeformat

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** Times of day as short text of a locale. */
class ContextNames {
    fun formatTime(millis: Long, locale: Locale): String = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(Date(millis))

    companion object {
        val instance = ContextNames()
    }
}
