package app.dialog

import app.amplitude.AmplitudeSessionHandler
import app.analytics.AmplitudeAnalyticsTracker
import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.analytics2.TrackerAnalyticsEvents
import app.norvator.tv.norvator.ExApplication

/**
 * The app's analytics tracker and reporter for the screens that aren't handed one.
 */
object DownloadServiceLocator {
    val tracker: AnalyticsTracker by lazy { AmplitudeAnalyticsTracker(ExApplication.dataProvider.sharedPrefs(), AmplitudeSessionHandler()) }

    val reporter: AnalyticsEvents by lazy { TrackerAnalyticsEvents(tracker) }
}
