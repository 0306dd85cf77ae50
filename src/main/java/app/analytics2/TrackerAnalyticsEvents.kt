/*
 * Implements AnalyticsEvents over an AnalyticsTracker by forwarding just three hooks. eventSearch,
 * eventOptionSelected and event pass their values to the tracker's matching call when the key
 * value is non-null. Every other override has an empty body, so calling it leaves the tracker
 * untouched and returns at once.
 */
package app.analytics2

import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import playback.PlaybackProgress

/**
 * The app's AnalyticsEvents: the hooks that have an AnalyticsTracker event (a named event, a search,
 * an option selected) go to the tracker, which sends them while the user is logged in; the others
 * record nothing. A hook without the value its event needs sends nothing.
 */
class TrackerAnalyticsEvents(private val tracker: AnalyticsTracker) : AnalyticsEvents {
    /**
     * From here down, an empty body means the hook is accepted and dropped: there is no tracker
     * call, no state change and no return value.
     */
    override fun eventAssetToggle(pageId: String?, state: Boolean, assetTitle: String?) {}
    override fun eventAdEnd() {}
    override fun eventFeedOpened(pageId: String?, feedID: String?) {}
    override fun eventAppStart() {}
    override fun eventAccessClosed() {}
    override fun eventAvatarOpened() {}
    override fun eventBackPressed() {}
    override fun eventAssetDetailsOpened(pageId: String?, assetTitle: String?, seriesTitle: String?, genres: String?) {}
    /**
     * The error code and message passed here reach no tracker.
     */
    override fun eventError(pageId: String?, errorCode: String?, messageDesc: String?) {}
    /**
     * The player's event name, starting point and content details are all dropped, even when every
     * argument is present.
     */
    override fun playerEvent(eventName: String?, pageId: String?, startingPoint: PlayerStartingPoint?, type: String?, assetTitle: String?, contentOwner: String?, seriesTitle: String?, contentGenre: String?) {}
    /**
     * Bare parameter maps are ignored here; event(name, params) is the hook that forwards
     * parameters.
     */
    override fun eventParams(params: Map<String, String>?) {}
    override fun eventFilterApplied(filterPageName: String?, pageId: String?, filter: String?) {}
    override fun eventCastStop() {}
    override fun eventNotificationsToggle(state: Boolean) {}
    /**
     * The exception is discarded unread, so no playback failure reaches the tracker from this
     * class.
     */
    override fun eventPlaybackError(e: Exception?, contentId: String?, type: String?) {}
    override fun eventAssetClosed(pageId: String?, assetTitle: String?, seriesTitle: String?) {}
    override fun eventCatalogOpened() {}
    override fun eventCheckoutPageOpened() {}
    override fun eventAudioSubtitleChange(pageId: String?, assetTitle: String?, owner: String?, audioOption: String?, subtitleOption: String?) {}
    override fun eventHelpClosed() {}
    /**
     * Download failures and their codes are dropped in the same way.
     */
    override fun eventDownloadError(assetTitle: String?, seriesTitle: String?, errorCode: String?) {}
    override fun eventAction(action: String?) {}
    override fun eventTab(name: String?) {}
    /**
     * Both the name and additionalParams are ignored.
     */
    override fun eventAccess(name: String?, additionalParams: Map<String, String>?) {}
    override fun eventHomeOpened() {}
    /**
     * Ad progress updates are dropped, however often they arrive.
     */
    override fun eventAdProgress(adId: String?, progress: PlaybackProgress?) {}
    override fun eventAssetOpen(pageId: String?, assetTitle: String?, seriesTitle: String?) {}
    override fun eventDiscoveryAssetClicked(pageId: String?, feedID: String?, title: String?, feedPos: String?, assetPos: String?, isNav: Boolean) {}
    override fun eventSearch(query: String?) {
        // A null query sends nothing; an empty query is still passed on.
        query?.let { tracker.trackSearch(it) }
    }
    override fun eventPageOpened(pageId: String?) {}
    override fun eventPageBack(pageId: String?) {}
    override fun eventOptionSelected(pageId: String?, option: String?) {
        // pageId may be null and is passed through as is; only a null option skips the call.
        option?.let { tracker.trackOptionSelected(pageId, it) }
    }
    override fun eventInitialized() {}
    override fun eventLandingPageOpened() {}
    override fun eventLevelReset() {}
    override fun eventPlanSelected(packageId: String?, planId: String?) {}
    override fun eventPackageOpened(packageId: String?) {}
    override fun eventLogout() {}
    override fun event(name: String?, params: Map<String, String>?) {
        // params go to the tracker unchanged, null included; a null name drops the whole event.
        name?.let { tracker.trackEvent(it, params) }
    }
    override fun eventSwipeZap(id: String?, pageId: String?) {}
    override fun eventKidsModeToggle(isKids: Boolean) {}
    override fun eventMenuOpened() {}
    override fun eventAccessWebPage(type: AnalyticsEvents.InfoPageType, pageId: String?) {}
    override fun eventQualityChanged(pageId: String?, quality: String?) {}
    override fun eventAssetOwnerView(assetTitle: String?, owner: String?, seriesTitle: String?) {}
    override fun eventRecordingToggle(recType: AnalyticsEvents.NpvrType, pageId: String?, state: Boolean, assetTitle: String?) {}
    /**
     * User info is not recorded through this class.
     */
    override fun eventUserInfo(userInfoModel: UserInfoModel?) {}
    override fun eventNetworkChecked() {}
    /**
     * Login state changes are not sent from here.
     */
    override fun eventLoginState(isLoggedIn: Boolean) {}
    override fun eventGenreView(assetTitle: String?, seriesTitle: String?, genres: String?) {}
    override fun eventAssetPlay(pageId: String?, assetTitle: String?, seriesTitle: String?) {}
    override fun eventMessage(message: String?) {}
    override fun eventNotificationOpened() {}
    override fun eventAssetTapped(assetTitle: String?) {}
    override fun eventAutoplayToggle(autoStart: Boolean) {}
    override fun eventOnboardingDone() {}
    override fun eventPackageSelected(packageId: String?, planId: String?, pageId: String?) {}
    override fun eventWarning(message: String?) {}
    override fun eventLoginMethod(isByPhoneNumber: Boolean) {}
    override fun eventPackageClosed() {}
    override fun eventLoginOpened() {}
    override fun eventScreenLeft(pageId: String?) {}
    override fun logEventNotification(title: String?, messageType: String?, from: String?) {}
    override fun eventAdStart(adId: String?) {}
    override fun eventPinEntered() {}
    override fun logEventTitle(title: String?) {}
    override fun eventUserType(userType: String?) {}
    override fun eventLevel(level: Int) {}
    override fun eventProfileClosed() {}
    override fun eventCast(castType: String?, pageId: String?) {}
    override fun eventProfileOpened() {}
    /**
     * Throwables passed here are discarded without being logged.
     */
    override fun eventException(throwable: Throwable?) {}
    override fun eventPageViewed(pageId: String?) {}
    override fun eventSeasonOpened(season: String?, seriesId: String?, seriesTitle: String?) {}
    override fun eventHelpOpened(pageId: String?) {}
    override fun eventPackageViewed(packageId: String?) {}
    override fun eventRegisterScreen() {}
    override fun eventRegistrationOpened() {}
    override fun eventAssetStart(pageId: String?, assetTitle: String?, seriesTitle: String?) {}
    override fun eventAssetTypeToggle(pageId: String?, state: Boolean, assetType: AssetType?, assetTitle: String?) {}
    override fun eventLoginSelected(selectedLogin: String?, pageId: String?) {}
    override fun eventSearchOpened() {}
    override fun eventSplashOpened() {}
    override fun eventStartupDone() {}
    override fun eventCellularToggle(isCellularBlocked: Boolean) {}
    override fun eventSwitchToggle(checked: Boolean) {}
    override fun eventAssetInfo(pageId: String?, assetTitle: String?, seriesTitle: String?) {}
    override fun eventAssetSelected(assetTitleWithType: String?, owner: String?) {}
    override fun eventParam(param: String?) {}
    override fun eventAvatarChanged(avatarId: String?) {}
    override fun eventStartupFailed() {}
    /**
     * Asset clicks are dropped together with their AmplitudeParams, whose map is not read here.
     */
    override fun trackAssetClick(pageId: String?, feedID: String?, feedPos: String?, assetPos: String?, amplitudeParams: AmplitudeParams?) {}
    override fun trackAsset(name: String?, category: String?) {}
    /**
     * The download hooks from here to the end of the class all record nothing.
     */
    override fun trackDownload(pageId: String?, name: String?, parentTitle: String?, type: String?) {}
    override fun trackDownloadOsdShown(pageId: String?, id: String?, type: String?) {}
    override fun trackDownloadPause(pageId: String?, id: String?, type: String?) {}
    override fun trackDownloadResume(pageId: String?, id: String?, type: String?) {}
    override fun trackDownloadRenew(pageId: String?, id: String?, type: String?) {}
    override fun trackDownloadDelete(pageId: String?, id: String?, type: String?) {}
}
