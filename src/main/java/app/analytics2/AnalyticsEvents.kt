/*
 * Declares every analytics call the app can make: screens, feeds, playback, ads, downloads,
 * purchases, login and settings. Nearly every argument is a nullable string, so callers pass
 * whatever they have and the implementation decides what to send. The interface holds no state.
 * Its only method with a body is actionName; the two enums supply fixed labels for the calls that
 * take them. Where a parameter with a default comes before one without, callers must name the
 * later arguments to skip it.
 */
package app.analytics2

import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import playback.PlaybackProgress

interface AnalyticsEvents {

    /**
     * Each constant carries, in typeName, the lowercase label for an info or web page;
     * eventAccessWebPage takes one of these, so a new page kind needs a new constant here.
     */
    enum class InfoPageType(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource"),
        SELF_CARE_PAGE("self_care")
    }

    /**
     * Tells a single recording from a series recording in eventRecordingToggle; typeName is the
     * string form of the choice.
     */
    enum class NpvrType (val typeName: String) {
        SINGLE_NPVR("single_NPVR"),
        SERIE_NPVR("serie_NPVR")
    }

    fun eventAssetToggle(pageId: String?, state: Boolean, assetTitle: String?)

    fun eventAdEnd()

    fun eventFeedOpened(pageId: String?, feedID: String?)

    fun eventAppStart()

    fun eventAccessClosed()

    fun eventAvatarOpened()

    fun eventBackPressed()

    fun eventAssetDetailsOpened(pageId: String?, assetTitle: String?, seriesTitle: String?, genres: String?)

    fun eventError(pageId: String?, errorCode: String?, messageDesc: String?)

    /**
     * contentOwner defaults to null but sits before seriesTitle and contentGenre, which have no
     * defaults, so a caller that leaves it out must pass those two by name.
     */
    fun playerEvent(
        eventName: String?,
        pageId: String?,
        startingPoint: PlayerStartingPoint?,
        type: String?,
        assetTitle: String?,
        contentOwner: String? = null,
        seriesTitle: String?,
        contentGenre: String?
    )

    fun eventParams(params: Map<String, String>?)

    fun eventFilterApplied(filterPageName: String?, pageId: String?, filter: String?)

    fun eventCastStop()

    fun eventNotificationsToggle(state: Boolean)

    /**
     * Both the exception and the content fields are nullable, so an implementation must cope with
     * a missing cause.
     */
    fun eventPlaybackError(e: Exception?, contentId: String?, type: String?)

    fun eventAssetClosed(pageId: String?, assetTitle: String?, seriesTitle: String?)

    fun eventCatalogOpened()

    fun eventCheckoutPageOpened()

    /**
     * Login gives "signin", while Register and SimpleSignup both give "create". Any other
     * function, such as Voucher, falls to else and gives null, so callers need a path for a
     * missing label.
     */
    fun actionName(authFunction: AuthenticationFunction): String? = when (authFunction) {
        AuthenticationFunction.Register -> "create"
        AuthenticationFunction.SimpleSignup -> "create"
        AuthenticationFunction.Login -> "signin"
        else -> null
    }

    fun eventAudioSubtitleChange(
        pageId: String?,
        assetTitle: String?,
        owner: String?,
        audioOption: String?,
        subtitleOption: String?
    )

    fun eventHelpClosed()

    /**
     * errorCode is optional, so a download failure can be reported with titles alone.
     */
    fun eventDownloadError(assetTitle: String?, seriesTitle: String?, errorCode: String? = null)

    fun eventAction(action: String?)

    fun eventTab(name: String?)

    /**
     * additionalParams defaults to null for plain access events; extra keys go in as string pairs.
     */
    fun eventAccess(name: String?, additionalParams: Map<String, String>? = null)

    fun eventHomeOpened()

    fun eventAdProgress(adId: String?, progress: PlaybackProgress?)

    fun eventAssetOpen(pageId: String?, assetTitle: String?, seriesTitle: String?)

    /**
     * Feed and asset positions arrive as strings, not numbers; isNav defaults to false.
     */
    fun eventDiscoveryAssetClicked(
        pageId: String?,
        feedID: String?,
        title: String?,
        feedPos: String?,
        assetPos: String?,
        isNav: Boolean = false
    )

    fun eventSearch(query: String?)

    fun eventPageOpened(pageId: String?)

    fun eventPageBack(pageId: String?)

    fun eventOptionSelected(pageId: String?, option: String?)

    fun eventInitialized()

    fun eventLandingPageOpened()

    fun eventLevelReset()

    fun eventPlanSelected(packageId: String?, planId: String?)

    fun eventPackageOpened(packageId: String?)

    fun eventLogout()

    /**
     * This is the generic route: any event name with an optional string map, for cases that have
     * no dedicated method.
     */
    fun event(name: String?, params: Map<String, String>? = null)

    /**
     * id defaults to null but comes before pageId, which has none, so skipping id means writing
     * pageId = ... by name.
     */
    fun eventSwipeZap(id: String? = null, pageId: String?)

    fun eventKidsModeToggle(isKids: Boolean)

    fun eventMenuOpened()

    fun eventAccessWebPage(type: InfoPageType, pageId: String? = null)

    fun eventQualityChanged(pageId: String?, quality: String?)

    fun eventAssetOwnerView(assetTitle: String?, owner: String?, seriesTitle: String?)

    /**
     * recType picks single or series recording, and state is the new on or off value.
     */
    fun eventRecordingToggle(recType: NpvrType, pageId: String?, state: Boolean, assetTitle: String?)

    fun eventUserInfo(userInfoModel: UserInfoModel?)

    fun eventNetworkChecked()

    fun eventLoginState(isLoggedIn: Boolean)

    fun eventGenreView(assetTitle: String?, seriesTitle: String?, genres: String?)

    fun eventAssetPlay(pageId: String?, assetTitle: String?, seriesTitle: String?)

    fun eventMessage(message: String?)

    fun eventNotificationOpened()

    fun eventAssetTapped(assetTitle: String?)

    fun eventAutoplayToggle(autoStart: Boolean)

    fun eventOnboardingDone()

    fun eventPackageSelected(packageId: String?, planId: String?, pageId: String?)

    fun eventWarning(message: String?)

    fun eventLoginMethod(isByPhoneNumber: Boolean)

    fun eventPackageClosed()

    fun eventLoginOpened()

    fun eventScreenLeft(pageId: String?)

    fun logEventNotification(title: String?, messageType: String?, from: String?)

    fun eventAdStart(adId: String?)

    fun eventPinEntered()

    fun logEventTitle(title: String?)

    fun eventUserType(userType: String?)

    /**
     * level is the only plain Int argument here; everything else numeric comes in as a string.
     */
    fun eventLevel(level: Int)

    fun eventProfileClosed()

    fun eventCast(castType: String?, pageId: String?)

    fun eventProfileOpened()

    fun eventException(throwable: Throwable?)

    fun eventPageViewed(pageId: String?)

    fun eventSeasonOpened(season: String?, seriesId: String?, seriesTitle: String?)

    fun eventHelpOpened(pageId: String?)

    fun eventPackageViewed(packageId: String?)

    fun eventRegisterScreen()

    fun eventRegistrationOpened()

    fun eventAssetStart(pageId: String?, assetTitle: String?, seriesTitle: String?)

    /**
     * Like eventAssetToggle, but it also takes the AssetType, which may be null.
     */
    fun eventAssetTypeToggle(pageId: String?, state: Boolean, assetType: AssetType?, assetTitle: String?)

    fun eventLoginSelected(selectedLogin: String?, pageId: String?)

    fun eventSearchOpened()

    fun eventSplashOpened()

    fun eventStartupDone()

    fun eventCellularToggle(isCellularBlocked: Boolean)

    fun eventSwitchToggle(checked: Boolean)

    fun eventAssetInfo(pageId: String?, assetTitle: String?, seriesTitle: String?)

    fun eventAssetSelected(assetTitleWithType: String?, owner: String?)

    fun eventParam(param: String?)

    fun eventAvatarChanged(avatarId: String?)

    fun eventStartupFailed()

    /**
     * Positions are strings, and AmplitudeParams carries the extra context for the click.
     */
    fun trackAssetClick(pageId: String?, feedID: String?, feedPos: String?, assetPos: String?, amplitudeParams: AmplitudeParams?)

    fun trackAsset(name: String?, category: String?)

    fun trackDownload(pageId: String?, name: String?, parentTitle: String?, type: String?)

    /**
     * This call and the pause, resume, renew and delete calls below all take the same pageId, id
     * and type arguments. trackDownload above is different: it takes names and a parent title
     * instead of an id.
     */
    fun trackDownloadOsdShown(pageId: String?, id: String?, type: String?)

    fun trackDownloadPause(pageId: String?, id: String?, type: String?)

    fun trackDownloadResume(pageId: String?, id: String?, type: String?)

    fun trackDownloadRenew(pageId: String?, id: String?, type: String?)

    fun trackDownloadDelete(pageId: String?, id: String?, type: String?)
}
