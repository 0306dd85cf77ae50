/*
 * Gives access to the tracker, which is fetched from the application's data component on every
 * call.
 */
package analytics

import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication

/** The app's analytics tracker, the data component's. */
object Analytics {
    fun tracker(): AnalyticsTracker = ExApplication.dataComponent().analyticsTracker
}
