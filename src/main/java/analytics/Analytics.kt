package analytics

import app.amplitude.AmplitudeSessionHandler
import app.analytics.AmplitudeAnalyticsTracker
import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication

/** The app's analytics tracker, made on first use. */
object Analytics {
    private val tracker by lazy { AmplitudeAnalyticsTracker(ExApplication.dataProvider.sharedPrefs(), AmplitudeSessionHandler()) }

    fun tracker(): AnalyticsTracker = tracker
}
