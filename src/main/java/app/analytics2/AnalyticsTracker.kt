/*
 * Tracker contract for page, navigation, asset, favourite, login and session calls. It also has
 * trackEvent, for a named event with an optional string map, and trackBundleEvent, for an Android
 * Bundle. Four members have default bodies that route into trackScreen or trackEvent, so an
 * implementation must supply only the rest.
 */
package app.analytics2

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import amplitude.AmplitudeParams

interface AnalyticsTracker {
    fun trackEvent(name: String, params: Map<String, String>?)
    fun trackOptionSelected(prevPage: String?, optionValue: String)
    fun trackAssetView(shortAsset: ShortAsset?, amplitudeParams: AmplitudeParams?)
    fun trackRowClicked(rowTitle: String, pageTitle: String?, shortAsset: ShortNav?, amplitudeParams: AmplitudeParams?, internalId: String?)
    fun trackAppResume()
    fun trackFavouriteToggle(shortAsset: ShortAsset?, prevPage: String?, isFavourite: String?, amplitudeParams: AmplitudeParams?)
    fun trackPageView(pageTitle: String, prevPage: String)
    fun trackScreen(pageTitle: String?)
    fun trackSearch(query: String)
    fun trackAssetFavourite(shortAsset: ShortAsset?, isFavourite: String?, amplitudeParams: AmplitudeParams?, eventAsset: ShortAsset?, isFromSearch: Boolean)
    fun trackNavigation(prevPage: String?, pageTitle: String?, amplitudeParams: AmplitudeParams?, type: String?)
    fun trackLogin(loginType: String, community: String, loginAttempt: Int)
    fun trackSignOut()
    fun trackButtonClick(name: String, prevPage: String)
    fun trackOption(optionValue: String)
    fun trackAppClose()
    fun trackPageLeave(pageTitle: String?)
    fun trackBack(prevPage: String?)
    fun trackSessionEnd()
    fun trackRowAssetClick(rowTitle: String, internalId: String?, pageTitle: String?, shortAsset: ShortAsset?, amplitudeParams: AmplitudeParams?)
    fun trackBundleEvent(eventName: String, params: Bundle)
    /**
     * This is only an alias, so overriding trackScreen also changes what trackPage does.
     */
    fun trackPage(pageTitle: String) = trackScreen(pageTitle)
    fun trackSmsPhoneError() = trackEvent("sms_phone_error", null)
    /**
     * trackEvent accepts only strings, so the Boolean is sent as "true" or "false" under the
     * has_number key.
     */
    fun trackSendCodeClicked(hasNumber: Boolean) = trackEvent("sms_send_code", mapOf("has_number" to hasNumber.toString()))
    fun trackSignInLinkClicked() = trackEvent("sms_signin_link", null)
}
