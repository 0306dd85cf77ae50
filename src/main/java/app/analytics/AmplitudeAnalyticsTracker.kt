/*
 * Turns the app's analytics calls into named Amplitude events. Each override of the tracker
 * interface packs its arguments into an Android Bundle of string, boolean or int values and hands
 * it, with an event name, to sendEvent. sendEvent is the one gate to AmplitudeSessionHandler: it
 * drops the event whenever the stored preferences report no logged-in user, so nothing is queued
 * for later. Every method that takes AmplitudeParams first fills the Bundle from its own
 * arguments, then passes the Bundle to one of the eventparams helpers before sending.
 */
package app.analytics

import android.os.Bundle
import app.analytics2.AnalyticsTracker
import app.prefs.Preferences
import app.prefs.contentOwner
import app.prefs.genre
import app.prefs.hasTrailer
import app.prefs.isPlaceholder
import app.prefs.seasonNumber
import app.prefs.seriesTitle
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import amplitude.AmplitudeParams
import app.amplitude.AmplitudeSessionHandler
import app.eventparams.addDetailsParams
import app.eventparams.addFavouriteParams
import app.eventparams.addFeedParams
import app.eventparams.addOverviewParams
import app.eventparams.addTrailerParams

/**
 * Keeps no state beyond the two injected collaborators; login state is read from preferences on
 * each event, so a logout takes effect on the very next call.
 */
class AmplitudeAnalyticsTracker(
    private val sharedPreferences: Preferences,
    private val amplitudeSessionHandler: AmplitudeSessionHandler
) : AnalyticsTracker {

    private fun sendEvent(name: String, params: Bundle?) {
        // The check runs per call rather than once at construction, so events fired before login
        // or after logout are discarded, not buffered.
        if (sharedPreferences.isLoggedIn()) amplitudeSessionHandler.track(name, params)
    }

    private fun toBundle(map: Map<String, String>): Bundle {
        // Each map entry becomes a string value; an empty map yields an empty but non-null Bundle.
        return Bundle().apply { map.forEach { putString(it.key, it.value) } }
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // A null map is forwarded as a null Bundle rather than an empty one; both branches pass
        // the name through adjustEventName, which the fixed-name methods below do not use.
        when (params) {
            null -> sendEvent(name.adjustEventName(), null)
            else -> sendEvent(name.adjustEventName(), toBundle(params))
        }
    }

    override fun trackOptionSelected(prevPage: String?, optionValue: String) {
        val params = Bundle().apply {
            // prevPage is stored without lowercasing here, so its case is whatever the caller
            // passed.
            putString("prev_page", prevPage)
            putString("option_value", optionValue)
        }
        sendEvent("login_type_option", params)
    }

    override fun trackAssetView(shortAsset: ShortAsset?, amplitudeParams: AmplitudeParams?) {
        val eventParams = Bundle().apply {
            putString("content_title", shortAsset?.title)
            putString("content_type", shortAsset?.type?.type)
            putString("content_id", shortAsset?.id)
            putString("content_owner", shortAsset?.contentOwner())
            putString("series_title", shortAsset?.seriesTitle)
            // The safe cast gives null for any asset that is not an EpisodeAsset, so those send a
            // null episode_number; an EpisodeAsset with seriesEpisode 3 sends "3".
            putString("episode_number", (shortAsset as? EpisodeAsset)?.seriesEpisode?.toString())
            putString("season_number", shortAsset?.seasonNumber()?.toString())
            putString("genre", shortAsset?.genre)
        }
        // Runs after the base fields, so if the helper puts a key already set above, Bundle keeps
        // the later value.
        eventParams.addTrailerParams(amplitudeParams)
        sendEvent("content_trailer_selected", eventParams)
    }

    override fun trackRowClicked(
        rowTitle: String,
        pageTitle: String?,
        shortAsset: ShortNav?,
        amplitudeParams: AmplitudeParams?,
        internalId: String?
    ) {
        val eventParams = Bundle().apply {
            // internalId wins when present; a row with internalId null and title "Top" sends
            // feed_id "Top", the same as feed_name.
            putString("feed_id", internalId ?: rowTitle)
            putString("feed_name", rowTitle)
            // Fixed at true here, whereas trackRowAssetClick derives it from whether the asset is
            // a ShortNav.
            putBoolean("navigation_asset", true)
            putString("page_title", pageTitle?.lowercase())
            putString("nav_title", shortAsset?.componentTitle)
            putString("nav_id", shortAsset?.internalTitle)
            putString("nav_component", shortAsset?.component)
        }
        eventParams.addFeedParams(amplitudeParams, false)
        sendEvent("feed", eventParams)
    }

    override fun trackAppResume() {
        sendEvent("package_selection", null)
    }

    override fun trackFavouriteToggle(
        shortAsset: ShortAsset?,
        prevPage: String?,
        isFavourite: String?,
        amplitudeParams: AmplitudeParams?
    ) {
        val eventParams = Bundle().apply {
            putString("content_title", shortAsset?.title)
            // A null prevPage stays null through the safe call instead of being lowercased.
            putString("prev_page", prevPage?.lowercase())
            putString("content_type", shortAsset?.type?.type)
            putString("content_id", shortAsset?.id)
            putString("content_owner", shortAsset?.contentOwner())
            putString("series_title", shortAsset?.seriesTitle)
            putString("episode_number", (shortAsset as? EpisodeAsset)?.seriesEpisode?.toString())
            putString("season_number", shortAsset?.seasonNumber()?.toString())
            putString("genre", shortAsset?.genre)
            putString("is_favourite", isFavourite)
        }
        eventParams.addFavouriteParams(amplitudeParams)
        sendEvent("play", eventParams)
    }

    override fun trackPageView(pageTitle: String, prevPage: String) {
        val params = Bundle().apply {
            // Both titles are non-null here, so lowercasing always applies; "Home" is sent as
            // "home".
            putString("prev_page", prevPage.lowercase())
            putString("page_title", pageTitle.lowercase())
        }
        sendEvent("back", params)
    }

    override fun trackScreen(pageTitle: String?) {
        val params = Bundle().apply { putString("page_title", pageTitle?.lowercase()) }
        sendEvent("logout", params)
    }

    override fun trackSearch(query: String) {
        val params = Bundle().apply { putString("search_query", query) }
        sendEvent("search_action", params)
    }

    override fun trackAssetFavourite(
        shortAsset: ShortAsset?,
        isFavourite: String?,
        amplitudeParams: AmplitudeParams?,
        eventAsset: ShortAsset?,
        isFromSearch: Boolean
    ) {
        val eventParams = Bundle()
        // Title, season and episode are written only for a non-null, non-placeholder asset;
        // otherwise these three keys are absent from the Bundle, while the keys below are still
        // put, with null values when shortAsset is null.
        if (shortAsset != null && !shortAsset.isPlaceholder) {
            eventParams.apply {
                putString("content_title", shortAsset.title)
                putString("season_number", shortAsset.seasonNumber()?.toString())
                putString("episode_number", (shortAsset as? EpisodeAsset)?.seriesEpisode?.toString())
            }
        }
        eventParams.apply {
            putString("content_type", shortAsset?.type?.type)
            putString("content_id", shortAsset?.id)
            // Falls back to eventAsset's owner when shortAsset is null or its contentOwner()
            // returns null.
            putString("content_owner", shortAsset?.contentOwner() ?: eventAsset?.contentOwner())
            // hasTrailer is sent as the string "true" or "false", or null when there is no asset.
            putString("trailer", shortAsset?.hasTrailer?.toString())
            putString("genre", shortAsset?.genre)
            putString("series_title", shortAsset?.seriesTitle)
            putString("is_favourite", isFavourite)
        }
        // isFromSearch is forwarded unchanged; it affects only what the helper adds.
        eventParams.addDetailsParams(amplitudeParams, isFromSearch)
        sendEvent("content_details_viewed", eventParams)
    }

    override fun trackNavigation(
        prevPage: String?, pageTitle: String?, amplitudeParams: AmplitudeParams?, type: String?
    ) {
        val eventParams = Bundle().apply {
            putString("page_title", pageTitle?.lowercase())
            putString("prev_page", prevPage?.lowercase())
        }
        eventParams.addOverviewParams(amplitudeParams)
        // type is put after addOverviewParams, so it replaces any type key that helper may have
        // set.
        eventParams.putString("type", type)
        sendEvent("content_overview_shown", eventParams)
    }

    override fun trackLogin(loginType: String, community: String, loginAttempt: Int) {
        val eventParams = Bundle().apply {
            putString("login_type", loginType)
            putString("community", community)
            // putInt keeps the attempt count numeric, unlike the string values used elsewhere.
            putInt("login_attempt", loginAttempt)
        }
        sendEvent("login_success", eventParams)
    }

    override fun trackSignOut() {
        sendEvent("more_package", null)
    }

    override fun trackButtonClick(name: String, prevPage: String) {
        val eventParams = Bundle().apply {
            putString("prev_page", prevPage.lowercase())
            // name is sent as given, without the lowercasing applied to prevPage.
            putString("menu_id", name)
        }
        sendEvent("menu", eventParams)
    }

    override fun trackOption(optionValue: String) {
        val params = Bundle().apply { putString("option_value", optionValue) }
        sendEvent("logout_select", params)
    }

    override fun trackAppClose() {
        sendEvent("package_purchase", null)
    }

    override fun trackPageLeave(pageTitle: String?) {
        // pageTitle is not lowercased here, unlike trackScreen and trackNavigation.
        val params = Bundle().apply { putString("page_title", pageTitle) }
        sendEvent("register", params)
    }

    override fun trackBack(prevPage: String?) {
        val params = Bundle().apply { putString("prev_page", prevPage) }
        sendEvent("login_popup", params)
    }

    override fun trackSessionEnd() {
        sendEvent("package_content", null)
    }

    override fun trackRowAssetClick(
        rowTitle: String,
        internalId: String?,
        pageTitle: String?,
        shortAsset: ShortAsset?,
        amplitudeParams: AmplitudeParams?
    ) {
        val eventParams = Bundle().apply {
            putString("feed_id", internalId ?: rowTitle)
            putString("feed_name", rowTitle)
            // True only when the asset is a ShortNav; a null asset gives false.
            putBoolean("navigation_asset", shortAsset is ShortNav)
            putString("page_title", pageTitle?.lowercase())
            putString("content_title", shortAsset?.title)
            putString("content_id", shortAsset?.id)
            putString("content_owner", shortAsset?.contentOwner())
            putString("content_type", shortAsset?.type?.type)
            putString("series_title", shortAsset?.seriesTitle)
            putString("episode_number", (shortAsset as? EpisodeAsset)?.seriesEpisode?.toString())
            putString("season_number", shortAsset?.seasonNumber()?.toString())
            putString("genre", shortAsset?.genre)
        }
        // Uses the overview helper with isFromSearch = false rather than the feed helper
        // trackRowClicked uses, though both send under the same event name.
        eventParams.addOverviewParams(amplitudeParams, isFromSearch = false)
        sendEvent("feed", eventParams)
    }

    override fun trackBundleEvent(eventName: String, params: Bundle) {
        // The caller's Bundle is passed through as is, with no name adjustment and no added
        // fields, but it is still subject to the login check.
        sendEvent(eventName, params)
    }
}
