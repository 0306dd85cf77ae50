package app.dialog

import app.amplitude.AmplitudeSessionHandler
import app.analytics.AmplitudeAnalyticsTracker
import app.analytics2.AnalyticsEvents
import app.analytics2.TrackerAnalyticsEvents
import app.norvator.tv.norvator.ExApplication

/**
 * The analytics and the download metadata store for the download screens and the download engine.
 */
object DownloadServiceLocator {
    val analyticsEvents: AnalyticsEvents by lazy {
        TrackerAnalyticsEvents(AmplitudeAnalyticsTracker(ExApplication.dataProvider.sharedPrefs(), AmplitudeSessionHandler()))
    }

    fun downloadCache() = DownloadCache(ExApplication.instance())
}
