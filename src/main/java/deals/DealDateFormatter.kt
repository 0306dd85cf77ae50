/*
 * Renders a Joda LocalDate with the locale's medium date style.
 */
package deals

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.LocalDate

/** The day a deal starts, as medium date text of the locale. */
object DealDateFormatter {
    /**
     * toDate places the day at its midnight in the JVM's default time zone.
     */
    fun formatDealDate(timestamp: Long, locale: Locale, localDate: LocalDate): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(localDate.toDate())
}
