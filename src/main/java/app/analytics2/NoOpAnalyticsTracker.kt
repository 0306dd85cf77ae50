/*
 * Implements every AnalyticsTracker method with an empty body. Code can hold and call a tracker
 * when nothing should be recorded: each call returns at once, keeps no state and ignores its
 * arguments.
 */
package app.analytics2

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import amplitude.AmplitudeParams

class NoOpAnalyticsTracker : AnalyticsTracker {
    /**
     * trackSmsPhoneError, trackSendCodeClicked and trackSignInLinkClicked are not overridden, but
     * they end here, so they record nothing either.
     */
    override fun trackEvent(name: String, params: Map<String, String>?) {

    }

    override fun trackOptionSelected(prevPage: String?, optionValue: String) {}

    override fun trackAssetView(shortAsset: ShortAsset?, amplitudeParams: AmplitudeParams?) {}

    override fun trackRowClicked(
        rowTitle: String,
        pageTitle: String?,
        shortAsset: ShortNav?,
        amplitudeParams: AmplitudeParams?,
        internalId: String?
    ) {
    }

    override fun trackAppResume() {

    }

    override fun trackFavouriteToggle(
        shortAsset: ShortAsset?,
        prevPage: String?,
        isFavourite: String?,
        amplitudeParams: AmplitudeParams?
    ) {
    }

    override fun trackPageView(pageTitle: String, prevPage: String) {

    }

    /**
     * trackPage forwards to this method, so it is silent too.
     */
    override fun trackScreen(pageTitle: String?) {

    }

    override fun trackSearch(query: String) {
    }

    override fun trackAssetFavourite(
        shortAsset: ShortAsset?,
        isFavourite: String?,
        amplitudeParams: AmplitudeParams?,
        eventAsset: ShortAsset?,
        isFromSearch: Boolean
    ) {

    }

    override fun trackNavigation(
        prevPage: String?,
        pageTitle: String?,
        amplitudeParams: AmplitudeParams?,
        type: String?
    ) {

    }

    override fun trackLogin(loginType: String, community: String, loginAttempt: Int) {
    }

    override fun trackSignOut() {

    }

    override fun trackButtonClick(name: String, prevPage: String) {
    }


    override fun trackOption(optionValue: String) {
    }

    override fun trackAppClose() {

    }

    override fun trackPageLeave(pageTitle: String?) {

    }

    override fun trackBack(prevPage: String?) {

    }

    override fun trackSessionEnd() {

    }

    override fun trackRowAssetClick(
        rowTitle: String,
        internalId: String?,
        pageTitle: String?,
        shortAsset: ShortAsset?,
        amplitudeParams: AmplitudeParams?
    ) {
    }

    /**
     * The Bundle is neither read nor kept.
     */
    override fun trackBundleEvent(eventName: String, params: Bundle) {
    }
}
