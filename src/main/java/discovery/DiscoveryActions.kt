/*
 * Gives the short, locale-dependent time format, and a shared instance for callers that hold none.
 */
package discovery

import java.text.DateFormat
import java.util.Locale

/** The formats the discovery and details pages show times in. */
class DiscoveryActions {
    fun timeFormat(locale: Locale): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale)

    companion object {
        val instance = DiscoveryActions()
    }
}
