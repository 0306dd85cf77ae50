/*
 * Static access points for app services: tracker and reporter are fetched from the data component
 * on every read, and downloadCache builds a new DownloadCache over the application on every call.
 */
package app.dialog

import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication

/**
 * The app's analytics tracker and reporter for the screens that aren't handed one, and the download
 * metadata store for the download engine.
 */
object DownloadServiceLocator {
    val tracker: AnalyticsTracker get() = ExApplication.dataComponent().analyticsTracker

    val reporter: AnalyticsEvents get() = ExApplication.dataComponent().analyticsEvents

    fun downloadCache() = DownloadCache(ExApplication.instance())
}
