/*
 * Turns a blackout's end time, given in epoch milliseconds, into the locale's short date plus
 * short time text.
 */
package blackouts

import account.Translator
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Blackouts: times when an asset may not be played.
 */
class BlackoutsManager {
    /**
     * Each call builds a fresh DateFormat, so concurrent callers never share one formatter's
     * state.
     */
    companion object {
        /** When a blackout ends, as the user's locale writes a date and time. */
        fun dateText(timeMillis: Long, locale: Locale, translator: Translator): String? =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(Date(timeMillis))
    }
}
