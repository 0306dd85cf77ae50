package app.dialog

import app.amplitude.AmplitudeSessionHandler
import app.analytics.AmplitudeAnalyticsTracker
import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.analytics2.TrackerAnalyticsEvents
import app.norvator.tv.norvator.ExApplication

/** The app's analytics tracker and events, for the parts that are not injected. */
object DownloadServiceLocator {
    private val tracker by lazy { AmplitudeAnalyticsTracker(ExApplication.dataProvider.sharedPrefs(), AmplitudeSessionHandler()) }
    private val events by lazy { TrackerAnalyticsEvents(tracker) }

    fun tracker(): AnalyticsTracker = tracker

    fun events(): AnalyticsEvents = events
}
