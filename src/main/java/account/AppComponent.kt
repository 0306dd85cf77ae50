/*
 * Lists the shared dependencies a component must supply: flavor constants, analytics, request
 * helpers, a logging interceptor, preferences, the status source, provisioning, and a switch for
 * event data.
 */
package account

import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import flavor.FlavorConstants
import network.RequestsHelper
import app.prefs.Preferences
import provision.ProvisionRepository
import okhttp3.Interceptor

interface AppComponent {
    val flavorConstants: FlavorConstants
    val analyticsTracker: AnalyticsTracker
    val requestsHelper: RequestsHelper
    val loggingInterceptor: Interceptor
    val sharedPrefs: Preferences
    val statusSource: StatusSource
    val provisionRepository: ProvisionRepository
    val analyticsEvents: AnalyticsEvents
    fun setEventDataEnabled(shouldSendEventData: Boolean)
}
