/*
 * Declares the app's stored settings as mutable properties and get/set function pairs that an
 * implementation backs with storage, plus default methods computed from them. Several defaults
 * read getSharedPreferences() directly by key. LabelBinder and PreferenceProperty delegates take a
 * Preferences as their owner and also go through getSharedPreferences(). subscribe turns that
 * object's change events into a Flow of any value derived from these members.
 */
package app.prefs

import account.ErrorSettings
import account.Translator
import android.content.SharedPreferences
import app.pvr.PvrVariant
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The app's settings, session and pairing store; PreferenceSettings keeps it in SharedPreferences.
 */
interface Preferences {
    /**
     * The implementation supplies each getter and setter. A non-null type such as Boolean or
     * String must give a value even before anything has been stored.
     */
    var isTrailerAutoplayEnabled: Boolean
    var trailerAutoplayDelay: Int?
    var tvApiNode: String?
    var isRootCheckEnabled: Boolean
    var isDeviceRooted: Boolean
    var isEmailpollEnabled: Boolean
    var isChromecastTooltipAdded: Boolean
    var emailpollUrl: String?
    var areMembersEnabled: Boolean
    var webSocketUrl: String?
    var isFirebaseEnabled: Boolean
    var isCastoolaBanneringEnabled: Boolean
    var isBanneringFeatureEnabled: Boolean
    var hasConsentBeenGiven: Boolean
    var isConsentEnabled: Boolean
    var languageCode: String
    var showTvApiKeywords: Boolean
    var csatBaseUrl: String?
    var hasMissingGmsOsdBeenGiven: Boolean
    var onDemandComponentID: String
    var assetCuePoints: AssetCuePoints
    var communityName: String
    var resellerId: String?
    var subscriberId: String?
    var userLogin: String?
    var userGUID: String?
    var sessionEnvironment: String?
    var brandNameFromLogin: String
    var qosPingInterval: Int
    var availableLanguages: List<String>
    var d2gBitrates: List<Int>
    var minAppVersion: Int
    var callCenterNumber: String?
    var termsAndConditionsUrl: String?
    var ssoToken: String?
    var userName: String?
    var isDemoUser: Boolean
    var authenticationApi: AuthenticationApi
    var countryFlagsBaseUrl: String?
    var translationsBaseUrl: String?
    var translationsUATEnabled: Boolean
    var assetLabels: List<AssetLabelResponse>
    var userLabels: List<UserLabel>
    var preferredAudio: List<String>
    var userStatus: String?
    var fingerprintTimeIntervalMillis: Long
    var fingerprintKey: String?
    var fingerprintIsAliveUrl: String?
    var fingerprintKeyGenDate: Long
    var userSubscriberId: String?
    var labelVariables: Map<String, String>
    var isPickMixEnabled: Boolean
    var defaultPgLevel: Int
    var epgFutureDays: Int
    var epgPastDays: Int
    var errorInterval: Int
    var epgBaseUrl: String
    var cacheValidityInSeconds: Int
    var smartlibEnabled: Boolean
    var smartlibService: String?
    var smartlibLogLevel: Int
    var smartlibDomainNames: String?
    var successfulSessionTimestamp: Long
    var dontAskForQuality: Boolean
    var previousSelectedQuality: String?
    var downloadOnWifiOnly: Boolean
    var displayMembersScreenAtEachStart: Boolean
    var upsellOption: String?
    var strictFFWDEnabled: Boolean
    var debugVariant: String?
    var tvapiDebugMode: Boolean
    var shouldForceReloginAfterIDXChange: Boolean
    var castoolaBannersUrl: String?
    var entitlementsUserType: String?
    var simplifyLivePlayer: Boolean
    var loginMigration: Boolean
    var endpoint: String?
    var platform: String?
    var otpTimeStamp: Long
    var otpTimerCounting: Boolean
    var countryCode: String?
    var rebrandingInviteTimestamp: Long
    var rebrandImage: String?
    var selectedRegion: String?
    var selectedRegionLanguage: String?
    var selectedCountry: String?
    var preferredUserAudio: List<TrackPerMemberData>
    var preferredUserText: List<TrackPerMemberData>
    var currentCSRF: String?
    var shouldSendEventData: Boolean
    var amplitudeTimeWentBackground: Long
    var amplitudeSessionId: Long
    var userProducts: String?
    var isProspectModeEnabled: Boolean
    var usabillaFormId: String

    fun setMemberIsAlreadySelected(value: Boolean)
    fun getPinGraceTimeStamp(): Long
    fun getPinWrongCounter(): Long
    fun getPinWrongTimeStamp(): Long
    fun incrementPinWrongCounter()
    fun markPinGraceTime()
    fun markPinWrongTime()
    fun getGson(): Gson
    fun isGcmTokenRegistered(): Boolean
    fun isBlockStreamViaCellular(): Boolean
    fun getBaseUrl(): String?
    fun setBaseUrl(value: String?)
    fun setBlockStreamViaCellular(value: Boolean)
    fun getShowWeblateKeywords(): Boolean
    fun setDiscoveryPageName(discoveryPage: String?)
    fun setEpgCollectionName(epgCollectionId: String)
    fun getRelatedCollectionName(): String
    fun setRelatedCollectionName(relatedCollectionId: String)
    fun getEpisodesCollectionName(): String
    fun setEpisodesCollectionName(episodesCollectionId: String)
    fun getSuggestionsQueryName(): String
    fun setSuggestionsQueryName(suggestionsQueryId: String)
    fun getLiveTvCollectionName(): String
    fun setLiveTvCollectionName(liveTvCollectionId: String)
    fun setShowWeblateKeywords(showKeywords: Boolean)
    fun getChromecastId(): String
    fun setChromecastId(chromecastId: String)
    fun setGcmTokenRegistered(isRegistered: Boolean)
    fun isPairingModeOff(): Boolean
    fun savePairing(pairHash: PairHash, mode: Int)
    fun getSecret(): String?
    fun getUniqueId(): String?
    fun clearCredentials()
    fun setPairingMode(mode: Int)
    fun setSelectedBox(box: DeviceEntry?)
    fun getSelectedBox(): DeviceEntry?
    fun getLocalTvapiStopMarker(): TvApiStopMarker?
    fun setLocalTvapiStopMarker(value: TvApiStopMarker?)
    fun getMarkerUpdateInterval(): Int?
    fun setMarkerUpdateInterval(value: Int?)
    fun getRebrandDelay(): Long?
    fun setRebrandDelay(value: Long?)
    fun getPgIconType(): PGIconType?
    fun setPgIconType(value: PGIconType)
    fun getMaxMembers(): Int
    fun getMemberId(): String
    fun setMemberId(value: String)
    fun selectMember(memberId: String)
    fun hasOperatorWebLink(key: String): Boolean
    /**
     * Suspends, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun getTranslatedOperatorWebLink(translator: Translator, key: String): String?
    fun updateOperatorWebLinks(newOperatorWebLinks: Map<String, String>)
    fun takeDownloadPlaybackReport(): List<DownloadPlaybackSession>
    fun addDownloadPlaybackSession(session: DownloadPlaybackSession)
    fun getFirebaseToken(): String?
    fun setFirebaseToken(token: String?)
    fun getFirebaseInstanceId(): String?
    fun setFirebaseInstanceId(firebaseInstanceId: String?)
    fun getDeviceId(): String?
    fun setDeviceId(value: String?)
    fun getOrCreateUuid(): String
    fun cacheTimeout(isLong: Boolean): Int
    fun getMobileDataRestriction(): Int
    fun setMobileDataRestriction(restriction: Int)
    fun getIdxId(): String?
    fun setIdxId(id: String?)
    fun getSupportedPvrVariants(): List<PvrVariant>
    fun setSupportedPvrVariants(value: List<PvrVariant>)
    fun getChosenPvrVariant(): PvrVariant
    fun setChosenPvrVariant(value: PvrVariant)
    /**
     * The default methods, subscribe and the LabelBinder and PreferenceProperty delegates all
     * reach storage only through this. subscribe sees their writes only if it returns the same
     * object on every call.
     */
    fun getSharedPreferences(): SharedPreferences
    fun addPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun removePreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun setMaxMembers(value: Int)
    fun isPlatformUnsupported(): Boolean
    fun resetMember()
    fun getFirebaseEnabledKey(): String
    fun resetTvapiDebugMode()
    fun clearSession()

    /** Server errors show their codes, and all of them can be dismissed, in the TV API debug mode. */
    fun getErrorSettings() = ErrorSettings(tvapiDebugMode)
    /**
     * Reads the same flag as getErrorSettings, so the two always change together.
     */
    fun showAllErrors() = tvapiDebugMode

    /** The member's chosen subtitle and audio languages; none until chosen. */
    fun getSubtitleLanguage(): String? = getSharedPreferences().getString("subtitleLanguage", null)
    /**
     * Reads the main storage directly by key rather than through a declared property, so whatever
     * writes the audio language must use this exact key.
     */
    fun getAudioLanguage(): String? = getSharedPreferences().getString("audioLanguage", null)

    /** The pairing secret and id under the names the account calls use. */
    fun secretCode(): String? = getSecret()
    /**
     * Pure aliases with no logic of their own, so any change in getSecret or getUniqueId shows
     * here as well.
     */
    fun userId(): String? = getUniqueId()

    /** Logged in while a pairing secret is stored; clearSession removes it. */
    fun isLoggedIn(): Boolean = getSecret() != null

    /** Cast is on while a receiver application id is set. */
    fun isCastEnabled(): Boolean = castApplicationId() != null
    /**
     * getChromecastId cannot return null, so ifEmpty turns an empty id into null; with an empty
     * id, isCastEnabled is false.
     */
    fun castApplicationId(): String? = getChromecastId().ifEmpty { null }

    /** Subscribed while the account holds products. */
    fun isSubscribed(): Boolean = !userProducts.isNullOrEmpty()

    /** Whether the user has been shown the upsell offer. */
    fun hasSeenUpsell(): Boolean = getSharedPreferences().getBoolean("kHasSeenUpsell", false)

    /** Emits the selected value now and again on each change of the main file, without repeats. */
    fun <T> subscribe(selector: Preferences.() -> T): Flow<T> = callbackFlow {
        // Any key change in the main storage re-runs selector, even a change to an unrelated key,
        // and distinctUntilChanged drops the repeated values this produces. trySend never
        // suspends, so a value that doesn't fit the channel's buffer is dropped.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(selector()) }
        // Registered before the first send, so a change made between reading and registering is
        // not missed. The awaitClose block below keeps a reference to the listener, which matters
        // because SharedPreferences holds its listeners only weakly.
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener)
        // The current value is sent first, so a collector gets one value at once even if nothing
        // ever changes.
        send(selector())
        // Suspends until the collector cancels, then unregisters the listener.
        awaitClose { getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()
}
