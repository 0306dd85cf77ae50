/*
 * Forwards sign-out and favourite-toggle events to analytics through one shared instance.
 */
package core

import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.dialog.DownloadServiceLocator
import app.norvator.tv.norvator.model.tvapi.AssetType

/**
 * Reports the player's account and favourite events to the app's analytics.
 */
class Tracker(private val tracker: AnalyticsTracker, private val events: AnalyticsEvents) {
    fun onLogout() = tracker.trackSignOut()

    fun onFavouriteChanged(pageId: String, added: Boolean, type: AssetType, title: String) = events.eventAssetToggle(pageId, added, title)

    companion object {
        // Built from the service locator's tracker and reporter on the first get, then reused;
        // lazy's default lock keeps it to one instance across threads.
        private val instance by lazy { Tracker(DownloadServiceLocator.tracker, DownloadServiceLocator.reporter) }

        @JvmStatic
        fun get() = instance
    }
}
