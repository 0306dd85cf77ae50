/*
 * Formats milliseconds as a date in the pattern LocaleDateFormat picks for the default locale's
 * language, with the app's translator; the language is read on each call.
 */
package navigation

import app.norvator.tv.norvator.ExApplication
import dateformat.DateFormatLength
import dateformat.LocaleDateFormat
import java.util.Locale

/** Dates as text in the market's pattern of the device language. */
class ResourceUtils {
    fun formatDate(millis: Long, length: DateFormatLength): String = LocaleDateFormat.findByLanguage(Locale.getDefault().language)
        .parseDateToCountryFormat(millis, ExApplication.translator(), length)

    companion object {
        val instance = ResourceUtils()
    }
}
