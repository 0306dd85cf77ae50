/*
 * Persists the app's settings, account data and session state on the device through Android
 * SharedPreferences and exposes them through the Preferences interface. Most values live in one
 * file named "kSharedPref", returned by getSharedPreferences. The base URL, GCM token flag,
 * cellular streaming block and IDX id each use a file named after their own key instead. Simple
 * values are bound to keys with LabelBinder delegates. Structured ones use PreferenceProperty
 * delegates whose lambdas convert to and from Gson JSON. Composite methods such as pairing, PIN
 * tracking, member selection and clearSession combine several of these reads and writes, and the
 * download playback report is guarded by a lock on this object.
 */
package app.prefs

import account.Translator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.dialog.getQualityList
import flavor.FlavorConstants
import app.pvr.PvrVariant
import app.pvr.PvrVariantMapper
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
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * The context opens preference files and sends the broadcast at the end of clearSession.
 * flavorConstants supplies the Chromecast fallback id and the defaults that isPlatformUnsupported
 * compares against.
 */
class PreferenceSettings(private val context: Context, private val flavorConstants: FlavorConstants) : Preferences {

    /**
     * Each string here is the key actually written to storage. Changing the text of one orphans
     * any value saved under the old text, whereas renaming the Kotlin property is harmless.
     * BASE_URL, GCM_TOKEN, BLOCK_STREAM_VIA_CELLULAR and IDX_ID also serve as the names of their
     * own preference files.
     */
    private val BASE_URL = "baseUrl"
    private val GCM_TOKEN = "gcmToken"
    private val SHOW_QOS = "showQoS"
    private val IDX_ID = "idxId"
    private val BLOCK_STREAM_VIA_CELLULAR = "blockStreamViaCellular"
    private val CTS_PROFILE_MATCH = "ctsProfileMatch"
    private val CTS_PROFILE_MATCH_TIME_STAMP = "ctsProfileMatchTimeStamp"


    private val QOS_BACKOFF = "qos_backoff"
    /**
     * These three keys back the PIN tracking methods further down, and clearSession resets all of
     * them.
     */
    private val PIN_GRACE_TIME_STAMP = "GraceTimeStamp"
    private val PIN_WRONG_TIME_STAMP = "pinWrongTimeStamp"
    private val PIN_WRONG_COUNTER = "pinWrongCounter"
    private val WAS_SMS_LOGIN_SHOWN = "wasSmsLoginShown"
    private val PREF_DIALOG_SHOWN = "playServicesDialogShown"
    private val PREF_MOBILE_DATA_RESTRICTION = "mobileDataRestriction"
    private val FIREBASE_TOKEN = "firebaseToken"
    private val FIREBASE_INSTANCE_ID = "firebaseInstanceId"
    private val kIsRootCheckEnabled = "kIsRootCheckEnabled"
    private val kIsDeviceRooted = "kIsDeviceRooted"

    private val kIsEmailpollEnabled = "kIsEmailpollEnabled"
    private val kEmailpollUrl = "kEmailpollUrl"

    private val kIsChromecastTooltipAdded = "kChromecastTooltipAdded"

    /**
     * These upper-case keys hold collection and query names in the shared file; most of their
     * getters fall back to a fixed name when the key is absent.
     */
    private val CHROMECAST_ID_KEY = "CHROMECAST_ID_KEY"
    private val DISCOVERY_PAGE_NAME_KEY = "DISCOVERY_PAGE_NAME_KEY"
    private val EPG_COLLECTION_NAME_KEY = "EPG_COLLECTION_NAME_KEY"
    private val RELATED_COLLECTION_NAME_KEY = "RELATED_COLLECTION_NAME_KEY"
    private val EPISODES_COLLECTION_NAME_KEY = "EPISODES_COLLECTION_NAME_KEY"
    private val SUGGESTIONS_QUERY_NAME_KEY = "SUGGESTIONS_QUERY_NAME_KEY"
    private val LIVETV_COLLECTION_NAME_KEY = "LIVETV_COLLECTION_NAME_KEY"
    private val SHOW_WEBLATE_KEYWORDS_KEY = "SHOW_WEBLATE_KEYWORDS_KEY"

    /**
     * The generated device id is stored under the text "kGeneratedId" and is reached only through
     * getDeviceId and setDeviceId. It is separate from the value kept under kUuid by
     * getOrCreateUuid.
     */
    private val ANDROID_GENERATED_ID = "kGeneratedId"
    private val PREFERRED_LANGS = "epgPrefferedLangs"

    //pair
    private val kSecret = "kSecret"
    /**
     * kUnique and kSecret hold the id and secret of a PairHash. savePairing writes them together
     * with kPairingMode in one editor, and clearCredentials removes both.
     */
    private val kUnique = "kUnique"
    private val kIntroduction = "kIntroduction"
    private val kShouldEngagementDeviceIdBeMigrated = "kShouldEngagementDeviceIdBeMigrated"
    /**
     * The pairing mode is an integer: isPairingModeOff reads an absent value as 1, and
     * clearSession writes 3.
     */
    private val kPairingMode = "kPairingMode"

    private val kGoogleAccount = "kGoogleAccount"
    private val kChanGen = "chanGen"
    private val kDiUrl = "kDiUrl"

    /**
     * These two keys hold Gson JSON text of a DeviceEntry and a TvApiStopMarker respectively.
     */
    private val kASelectedBox = "kASelectedBox"
    private val kLocalTvapiStopMarker = "kLocalTvapiStopMarker"
    /**
     * Holds the lower-cased enum name written by setChosenPvrVariant.
     */
    private val PVR_CHOSEN_VARIANT = "PVR_CHOSEN_VARIANT"
    private val kMemberId = "kMemberId"
    private val kMaxMembers = "kMaxMembers"
    private val kAreMembersEnabled = "kAreMembersEnabled"
    private val kWebSocketUrl = "kWebSocketUrl"
    private val kUuid = "kUuid"
    private val kIsFirebaseEnabled = "kIsFirebaseEnabled"
    private val kIsCastoolaBanneringEnabled = "kIsCastoolaBanneringEnabled"
    private val kIsBanneringFeatureEnabled = "kIsBanneringFeatureEnabled"
    private val kHasConsentBeenGiven = "kHasConsentBeenGiven"
    private val kIsConsentEnabled = "kIsConsentEnabled"
    private val klangCode = "klangCode"
    private val kShowTvApiKeywords = "kShowTvApiKeywords"
    private val kCsatBaseUrl = "kCsatBaseUrl"
    private val kHasMissingGmsOsdBeenGiven = "kHasMissingGmsOsdBeenGiven"
    private val kOnDemandComponentID = "kOnDemandComponentID"
    private val kAssetCuePoints = "kAssetCuePoints"
    private val kMemberIsAlreadySelected = "kMemberIsAlreadySelected"
    /**
     * Holds one comma-separated string produced by PvrVariantMapper.toPrefValue and split back
     * apart by getSupportedPvrVariants.
     */
    private val kSupportedPvrVariants = "kSupportedPvrVariants"
    private val kMinAppVersion = "kMinAppVersion"

    /**
     * The call center number is stored under the text "kCallCenter", not under the property name.
     */
    private val kCallCenterNumber = "kCallCenter"
    private val kTermsAndConditionsUrl = "kTermsAndConditionsUrl"
    private val kAvailableLangs = "kAvailableLangs"
    private val kD2gBitrates = "kD2gBitrates"


    //account
    private val kSsoToken = "kSsoToken"
    private val kUserName = "kUserName"
    private val kIsDemoUser = "kIsDemoUser"
    private val kAuthenticationApi = "kAuthenticationApi"
    private val kCountryFlagsBaseUrl = "kCountryFlagsBaseUrl"
    private val kTranslationsBaseUrl = "kTranslationsBaseUrl"
    private val kTranslationsUATEnabled = "kTranslationsUATEnabled"
    private val kCommunityName = "kCommunityName"
    private val kResellerId = "kResellerId"
    private val kSubscriberId = "kSubscriberId"
    private val kUserLogin = "kUserLogin"
    private val kUserGUID = "kUserGUID"
    private val kSessionEnvironment = "kSessionEnvironment"
    private val kBrandNameFromLogin = "kBrandNameFromLogin"
    private val kQosPingInterval = "kQosPingInterval"
    private val kAssetLabels = "kAssetLabels"
    private val kUserLabels = "kUserLabels"
    private val kPreferredAudio = "kPreferredAudio"
    private val kUserStatus = "kUserStatus"
    private val kFingerprintTimeInterval = "kFingerprintTimeInterval"
    private val kFingerprintKey = "kFingerprintKey"
    private val kFingerprintIsAliveUrl = "kFingerprintIsAliveUrl"
    private val kFingerprintKeyGenDate = "kFingerprintKeyGenDate"
    private val kUserSubscriberId = "kUserSubscriberId"
    private val kLabelVariables = "kLabelVariables"
    private val kOperatorWebLinks = "kOperatorWebLinks"

    private val kPickMix = "kPickMix"
    private val kDefaultPgLevel = "kDefaultPgLevel"
    private val kFutureDays = "kFutureDays"
    private val kPastDays = "kPastDays"
    private val kErrorInterval = "kErrorInterval"
    private val kEpgBaseUrl = "kEpgBaseUrl"
    private val kCacheValidityInSeconds = "kCacheValidityInSeconds"

    private val kSmartlibEnabled = "kSmartlibEnabled"
    private val kSmartlibService = "kSmartlibService"
    private val kSmartlibLogLevel = "kSmartlibLogLevel"
    private val kSmartlibDomainNames = "kSmartlibDomainNames"

    private val kSuccessfulSessionTimestamp = "kSuccessfulSessionTimestamp"

    private val kAskForQualityVisible = "kAskForQualityVisible"
    private val kPreviousSelectedQuality = "kPreviousSelectedQuality"
    private val kDownloadWifiOnly = "kDownloadWifiOnly"
    private val kDisplayMembersEachStart = "kDisplayMembersEachStart"
    private val kDownloadPlaybackReport = "kDownloadPlaybackReport"
    private val kUpsellOption = "kUpsellOption"
    private val kStrictFFWDEnabled = "kStrictFFWDEnabled"
    private val kDebugVariant = "kDebugVariant"
    private val kTvapiDebugMode = "kTvapiDebugMode"
    private val kPlatform = "kPlatform"
    private val kShouldForceReloginAfterIDXChange = "kShouldForceReloginAfterIDXChange"
    private val kCastoolaBannersUrl = "kCastoolaBannersUrl"
    private val kEntitlementsUserType = "kEntitlementsUserType"
    private val kSimplifyLivePlayer = "ksimplifyLivePlayer"
    private val kLoginMigration = "kLoginMigration"

    private val kEndpoint = "kEndpoint"
    private val kMarkerUpdateInterval = "kMarkerUpdateInterval"

    private val kPgIconType = "kPgIconType"
    private val kOtpTimeStamp = "kOtpTimeStamp"
    private val kOtpTimerCounting = "kOtpTimerCounting"

    private val kCountryCode = "kCountryCode"
    private val kRebrandingInviteTimestamp = "kRebrandingInviteTimestamp"
    private val kRebrandImage = "kRebrandImage"
    private val kRebrandDelay = "kRebrandDelay"

    private val kSelectedRegion = "kSelectedRegion"
    private val kSelectedRegionLanguage = "kSelectedRegionLanguage"
    private val kSelectedCountry = "kSelectedCountry"
    private val kPreferredUserAudio = "kPreferredUserAudio"
    private val kPreferredUserText = "kPreferredUserText"
    private val kShouldSendEventData = "kShouldSendEventData"
    private val kAmplitudeTimeWentBackground = "kAmplitudeTimeWentBackground"
    private val kAmplitudeSessionId = "kAmplitudeSessionId"
    private val kUserProducts = "kUserProducts"

    private val kListOfAmplitudeErrors = "kListOfAmplitudeErrors"

    private val kCurrectCSRD = "kCurrectCSRD"

    private val kIsProspectModeEnabled = "kIsProspectModeEnabled"
    private val kUsabillaFormId = "kUsabillaFormId"

    /**
     * This shared instance is handed out by getGson and used for the stop marker. The delegates
     * and the selected-box methods below build a new Gson for each conversion instead.
     */
    private val gson = Gson()

    /**
     * These three properties and userOffers are plain fields held only in memory. Nothing in this
     * class writes them to preferences, so they start again as false, null and null each time the
     * object is created.
     */
    override var isTrailerAutoplayEnabled = false
    override var trailerAutoplayDelay: Int? = null

    override var tvApiNode: String? = null

    private var userOffers: Long = 0L

    /**
     * Every preference read and write goes through here, passing the file name and mode to
     * PrefsProvider.sharedPrefs. The handle is fetched on each call rather than kept in a field.
     */
    private fun getPrefs(name: String, mode: Int) = PrefsProvider.sharedPrefs(context, name, mode)

    /**
     * Each property from here on is delegated to LabelBinder or PreferenceProperty with the key
     * named beside it, so reads and writes go through the delegate rather than a backing field.
     */
    override var isRootCheckEnabled: Boolean by LabelBinder.bool(key = kIsRootCheckEnabled)
    override var isDeviceRooted: Boolean by LabelBinder.bool(key = kIsDeviceRooted)


    override var isEmailpollEnabled: Boolean by LabelBinder.bool(key = kIsEmailpollEnabled)


    override var isChromecastTooltipAdded: Boolean by LabelBinder.bool(key = kIsChromecastTooltipAdded)

    override var emailpollUrl: String? by LabelBinder.string(key = kEmailpollUrl, default = null)

    override var areMembersEnabled: Boolean by LabelBinder.bool(key = kAreMembersEnabled)
    override var webSocketUrl: String? by LabelBinder.string(key = kWebSocketUrl, default = null)

    override var isFirebaseEnabled: Boolean by LabelBinder.bool(key = kIsFirebaseEnabled)

    override var isCastoolaBanneringEnabled: Boolean by LabelBinder.bool(key = kIsCastoolaBanneringEnabled)

    override var isBanneringFeatureEnabled: Boolean by LabelBinder.bool(key = kIsBanneringFeatureEnabled)

    override var hasConsentBeenGiven: Boolean by LabelBinder.bool(key = kHasConsentBeenGiven)

    override var isConsentEnabled: Boolean by LabelBinder.bool(key = kIsConsentEnabled)

    /**
     * The default passed here is an empty string rather than null, which matches the non-null
     * String type of languageCode.
     */
    override var languageCode: String by LabelBinder.string(key = klangCode, default = "")

    override var showTvApiKeywords: Boolean by LabelBinder.bool(key = kShowTvApiKeywords)

    override var csatBaseUrl: String? by LabelBinder.string(key = kCsatBaseUrl, default = null)

    /**
     * This flag is passed default = true, whereas the other flags nearby pass false or no default
     * at all.
     */
    override var hasMissingGmsOsdBeenGiven: Boolean by LabelBinder.bool(key = kHasMissingGmsOsdBeenGiven, default = true)

    /**
     * The default component id passed is "ondemand", in line with the fixed fallback names used by
     * the collection-name getters further down.
     */
    override var onDemandComponentID: String by LabelBinder.string(key = kOnDemandComponentID, default = "ondemand")

    /**
     * assetCuePoints is a single non-generic object, so Gson can read it back from its Class. The
     * default is a fresh AssetCuePoints built when this object is constructed.
     */
    override var assetCuePoints: AssetCuePoints by PreferenceProperty(key = kAssetCuePoints,
            default = AssetCuePoints(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, AssetCuePoints::class.java) })

    override var communityName: String by LabelBinder.string(key = kCommunityName, default = "")

    override var resellerId: String? by LabelBinder.string(key = kResellerId, default = null)

    override var subscriberId: String? by LabelBinder.string(key = kSubscriberId, default = null)

    override var userLogin: String? by LabelBinder.string(key = kUserLogin, default = null)

    override var userGUID: String? by LabelBinder.string(key = kUserGUID, default = null)

    override var sessionEnvironment: String? by LabelBinder.string(key = kSessionEnvironment, default = null)

    override var brandNameFromLogin: String by LabelBinder.string(key = kBrandNameFromLogin, default = "")

    override var qosPingInterval: Int by LabelBinder.int(key = kQosPingInterval)

    override var availableLanguages: List<String> by LabelBinder.stringList(key = kAvailableLangs)

    /**
     * getQualityList() is evaluated once, when this delegate is created during construction, and
     * that resulting list is what is passed as the default.
     */
    override var d2gBitrates: List<Int> by LabelBinder.intList(key = kD2gBitrates, default = getQualityList())

    override var minAppVersion: Int by LabelBinder.int(key = kMinAppVersion)

    override var callCenterNumber: String? by LabelBinder.string(key = kCallCenterNumber, default = null)

    override var termsAndConditionsUrl: String? by LabelBinder.string(key = kTermsAndConditionsUrl, default = null)

    override var ssoToken: String? by LabelBinder.string(key = kSsoToken, default = null)

    override var userName: String? by LabelBinder.string(key = kUserName, default = null)

    override var isDemoUser: Boolean by LabelBinder.bool(key = kIsDemoUser)

    /**
     * The enum is stored as its constant name and read back with valueOf, which throws
     * IllegalArgumentException for text that matches no constant. Renaming an AuthenticationApi
     * constant therefore affects values that were saved earlier.
     */
    override var authenticationApi: AuthenticationApi by PreferenceProperty(key = kAuthenticationApi,
            default = AuthenticationApi.SAPI,
            serialize = { it.name },
            deserialize = { AuthenticationApi.valueOf(it) })

    override var countryFlagsBaseUrl: String? by LabelBinder.string(key = kCountryFlagsBaseUrl, default = null)

    override var translationsBaseUrl: String? by LabelBinder.string(key = kTranslationsBaseUrl, default = null)

    override var translationsUATEnabled: Boolean by LabelBinder.bool(key = kTranslationsUATEnabled, default = false)

    /**
     * Generic lists and maps are read with a TypeToken because a plain Class loses the element
     * type to erasure. Without it, Gson would build LinkedTreeMap elements instead of the declared
     * types.
     */
    override var assetLabels: List<AssetLabelResponse> by PreferenceProperty(key = kAssetLabels,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<AssetLabelResponse>>() {}.type) })

    override var userLabels: List<UserLabel> by PreferenceProperty(key = kUserLabels,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<UserLabel>>() {}.type) })

    override var preferredAudio: List<String> by PreferenceProperty(key = kPreferredAudio,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<String>>() {}.type) })

    override var userStatus: String? by LabelBinder.string(key = kUserStatus, default = null)

    /**
     * The fingerprint interval and key generation date are Long values bound positionally to their
     * keys with no explicit default.
     */
    override var fingerprintTimeIntervalMillis: Long by LabelBinder.long(kFingerprintTimeInterval)

    override var fingerprintKey: String? by LabelBinder.string(kFingerprintKey, null)

    override var fingerprintIsAliveUrl: String? by LabelBinder.string(kFingerprintIsAliveUrl, null)

    override var fingerprintKeyGenDate: Long by LabelBinder.long(kFingerprintKeyGenDate)

    override var userSubscriberId: String? by LabelBinder.string(key = kUserSubscriberId, default = null)

    override var labelVariables: Map<String, String> by PreferenceProperty(key = kLabelVariables,
            default = emptyMap(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type) })

    /**
     * This map is private. Callers reach it only through hasOperatorWebLink,
     * getTranslatedOperatorWebLink and updateOperatorWebLinks, and each read goes back through the
     * delegate.
     */
    private var operatorWebLinks: Map<String, String> by PreferenceProperty(key = kOperatorWebLinks,
            default = emptyMap(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type) })

    override var isPickMixEnabled: Boolean by LabelBinder.bool(key = kPickMix)

    /**
     * defaultPgLevel passes 1 as its default, while the EPG day counts and the error interval pass
     * none.
     */
    override var defaultPgLevel: Int by LabelBinder.int(key = kDefaultPgLevel, default = 1)
    override var epgFutureDays: Int by LabelBinder.int(key = kFutureDays)
    override var epgPastDays: Int by LabelBinder.int(key = kPastDays)
    override var errorInterval: Int by LabelBinder.int(key = kErrorInterval)
    override var epgBaseUrl: String by LabelBinder.string(key = kEpgBaseUrl, default = "")
    /**
     * A value of 0 or below makes cacheTimeout fall back to its fixed timeouts, and 0 is also the
     * default passed here.
     */
    override var cacheValidityInSeconds: Int by LabelBinder.int(key = kCacheValidityInSeconds, default = 0)

    override var smartlibEnabled: Boolean by LabelBinder.bool(key = kSmartlibEnabled)

    override var smartlibService: String? by LabelBinder.string(key = kSmartlibService, default = null)

    /**
     * The Smartlib log level passes -1 as its default.
     */
    override var smartlibLogLevel: Int by LabelBinder.int(key = kSmartlibLogLevel, default = -1)

    override var smartlibDomainNames: String? by LabelBinder.string(key = kSmartlibDomainNames, default = null)

    override var successfulSessionTimestamp: Long by LabelBinder.long(key = kSuccessfulSessionTimestamp, default = 0L)

    /**
     * dontAskForQuality is stored under the key text "kAskForQualityVisible".
     */
    override var dontAskForQuality: Boolean by LabelBinder.bool(key = kAskForQualityVisible)

    override var previousSelectedQuality: String? by LabelBinder.string(key = kPreviousSelectedQuality, default = null)

    /**
     * Both this flag and displayMembersScreenAtEachStart pass true as their default, and
     * clearSession sets the second one back to true.
     */
    override var downloadOnWifiOnly: Boolean by LabelBinder.bool(key = kDownloadWifiOnly, default = true)

    override var displayMembersScreenAtEachStart: Boolean by LabelBinder.bool(key = kDisplayMembersEachStart, default = true)

    override var upsellOption: String? by LabelBinder.string(key = kUpsellOption, default = null)

    override var strictFFWDEnabled: Boolean by LabelBinder.bool(key = kStrictFFWDEnabled, default = false)

    override var debugVariant: String? by LabelBinder.string(key = kDebugVariant, default = null)
    override var tvapiDebugMode: Boolean by LabelBinder.bool(key = kTvapiDebugMode, default = false)

    override var shouldForceReloginAfterIDXChange: Boolean by LabelBinder.bool(key = kShouldForceReloginAfterIDXChange, default = false)

    override var castoolaBannersUrl: String? by LabelBinder.string(key = kCastoolaBannersUrl, default = null)

    override var entitlementsUserType: String? by LabelBinder.string(key = kEntitlementsUserType, default = null)

    override var simplifyLivePlayer: Boolean by LabelBinder.bool(key = kSimplifyLivePlayer, default = false)

    override var loginMigration: Boolean by LabelBinder.bool(key = kLoginMigration, default = false)

    override var endpoint: String? by LabelBinder.string(key = kEndpoint, default = null)
    override var platform: String? by LabelBinder.string(key = kPlatform, default = null)

    /**
     * The OTP timestamp passes 0 as its default and the timer flag passes true.
     */
    override var otpTimeStamp: Long by LabelBinder.long(key = kOtpTimeStamp, default = 0L)
    override var otpTimerCounting: Boolean by LabelBinder.bool(key = kOtpTimerCounting, default = true)

    override var countryCode: String? by LabelBinder.string(key = kCountryCode, default = null)

    /**
     * The rebranding invite timestamp passes -1 as its default.
     */
    override var rebrandingInviteTimestamp: Long by LabelBinder.long(key = kRebrandingInviteTimestamp, default = -1L)
    override var rebrandImage: String? by LabelBinder.string(key = kRebrandImage, default = null)

    override var selectedRegion: String? by LabelBinder.string(key = kSelectedRegion, default = null)
    override var selectedRegionLanguage: String? by LabelBinder.string(key = kSelectedRegionLanguage, default = null)
    override var selectedCountry: String? by LabelBinder.string(key = kSelectedCountry, default = null)

    /**
     * Audio and text track choices are each stored as one JSON array of TrackPerMemberData.
     * Changing a single entry means reading the list, modifying it and assigning the whole list
     * back.
     */
    override var preferredUserAudio: List<TrackPerMemberData> by PreferenceProperty(key = kPreferredUserAudio,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<TrackPerMemberData>>() {}.type) })

    override var preferredUserText: List<TrackPerMemberData> by PreferenceProperty(key = kPreferredUserText,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<TrackPerMemberData>>() {}.type) })
    /**
     * currentCSRF is bound to the key whose stored text is "kCurrectCSRD".
     */
    override var currentCSRF: String? by LabelBinder.string(key = kCurrectCSRD, default = null)

    /**
     * The analytics values are bound positionally, with false and 0 as the defaults passed.
     */
    override var shouldSendEventData: Boolean by LabelBinder.bool(kShouldSendEventData, false)
    override var amplitudeTimeWentBackground: Long by LabelBinder.long(kAmplitudeTimeWentBackground, 0L)
    override var amplitudeSessionId: Long by LabelBinder.long(kAmplitudeSessionId, 0L)

    override var userProducts: String? by LabelBinder.string(kUserProducts, null)

    override var isProspectModeEnabled: Boolean by LabelBinder.bool(key = kIsProspectModeEnabled, default = false)
    override var usabillaFormId: String by LabelBinder.string(key = kUsabillaFormId, default = "")

    /**
     * The report is private and is touched only inside the synchronized blocks of
     * takeDownloadPlaybackReport and addDownloadPlaybackSession.
     */
    private var downloadPlaybackReport: List<DownloadPlaybackSession> by PreferenceProperty(key = kDownloadPlaybackReport,
            default = emptyList(),
            serialize = { Gson().toJson(it) },
            deserialize = { Gson().fromJson(it, object : TypeToken<List<DownloadPlaybackSession>>() {}.type) })


    /**
     * Writes only the flag; selectMember and resetMember pair it with a change to the member id.
     */
    override fun setMemberIsAlreadySelected(value: Boolean) = getSharedPreferences().edit().putBoolean(kMemberIsAlreadySelected, value).apply()


    /**
     * Returns 0 when no grace timestamp has been stored, which is also the value clearSession
     * writes.
     */
    override fun getPinGraceTimeStamp(): Long = getSharedPreferences().getLong(PIN_GRACE_TIME_STAMP, 0L)


    /**
     * This setter is public but is not an interface override; markPinGraceTime and clearSession
     * call it in this class.
     */
    fun setPinGraceTimeStamp(timeStamp: Long) = getSharedPreferences().edit().putLong(PIN_GRACE_TIME_STAMP, timeStamp).apply()

    override fun getPinWrongCounter(): Long = getSharedPreferences().getLong(PIN_WRONG_COUNTER, 0L)
    /**
     * Removing the key, rather than writing 0, makes getPinWrongCounter fall back to its 0
     * default.
     */
    private fun clearPinWrongCounter() = getSharedPreferences().edit().remove(PIN_WRONG_COUNTER).apply()
    override fun getPinWrongTimeStamp(): Long = getSharedPreferences().getLong(PIN_WRONG_TIME_STAMP, 0L)
    fun setPinWrongTimeStamp(timeStamp: Long) = getSharedPreferences().edit().putLong(PIN_WRONG_TIME_STAMP, timeStamp).apply()
    /**
     * Reads the current count (0 if unset) and writes count + 1 in a separate edit. For example,
     * three calls starting from an empty file leave 3 stored.
     */
    override fun incrementPinWrongCounter() = getSharedPreferences().edit().putLong(PIN_WRONG_COUNTER, getPinWrongCounter() + 1L).apply()

    /**
     * The wrong-PIN counter is cleared before the grace time is stamped, so the next failure count
     * starts at 0. The wrong-PIN timestamp is left as it was.
     */
    override fun markPinGraceTime() {
        clearPinWrongCounter()
        setPinGraceTimeStamp(System.currentTimeMillis())
    }

    /**
     * Only the timestamp changes; incrementPinWrongCounter must be called separately to count the
     * failure.
     */
    override fun markPinWrongTime() {
        setPinWrongTimeStamp(System.currentTimeMillis())
    }

    override fun getGson(): Gson = gson

    /**
     * Each of these values is stored in its own file named after the key, in private mode.
     */
    override fun isGcmTokenRegistered(): Boolean = getPrefs(GCM_TOKEN, Context.MODE_PRIVATE).getBoolean(GCM_TOKEN, false)

    /**
     * Defaults to false, so cellular streaming is not blocked until
     * setBlockStreamViaCellular(true) has been stored.
     */
    override fun isBlockStreamViaCellular(): Boolean = getPrefs(BLOCK_STREAM_VIA_CELLULAR, Context.MODE_PRIVATE).getBoolean(BLOCK_STREAM_VIA_CELLULAR, false)

    override fun getBaseUrl(): String? = getPrefs(BASE_URL, Context.MODE_PRIVATE).getString(BASE_URL, null)

    /**
     * Passing null removes the key, because SharedPreferences treats putString with null as
     * remove, so getBaseUrl then returns null.
     */
    override fun setBaseUrl(value: String?) = getPrefs(BASE_URL, Context.MODE_PRIVATE).edit().putString(BASE_URL, value).apply()

    override fun setBlockStreamViaCellular(value: Boolean) = getPrefs(BLOCK_STREAM_VIA_CELLULAR, Context.MODE_PRIVATE).edit().putBoolean(BLOCK_STREAM_VIA_CELLULAR, value).apply()


    override fun getShowWeblateKeywords() = getSharedPreferences().getBoolean(SHOW_WEBLATE_KEYWORDS_KEY, false)

    /**
     * A null page name removes the key.
     */
    override fun setDiscoveryPageName(discoveryPage: String?) {
        getSharedPreferences().edit().putString(DISCOVERY_PAGE_NAME_KEY, discoveryPage).apply()
    }

    override fun setEpgCollectionName(epgCollectionId: String) {
        getSharedPreferences().edit().putString(EPG_COLLECTION_NAME_KEY, epgCollectionId).apply()
    }


    /**
     * getString is asked for null so that an absent key falls to the fixed "related" name. A
     * stored empty string is not null and is returned unchanged.
     */
    override fun getRelatedCollectionName(): String = getSharedPreferences().getString(RELATED_COLLECTION_NAME_KEY, null) ?: "related"

    override fun setRelatedCollectionName(relatedCollectionId: String) {
        getSharedPreferences().edit().putString(RELATED_COLLECTION_NAME_KEY, relatedCollectionId).apply()
    }

    /**
     * Uses the same fallback scheme as getRelatedCollectionName, with "episodes" as the fixed
     * name.
     */
    override fun getEpisodesCollectionName(): String = getSharedPreferences().getString(EPISODES_COLLECTION_NAME_KEY, null) ?: "episodes"

    override fun setEpisodesCollectionName(episodesCollectionId: String) {
        getSharedPreferences().edit().putString(EPISODES_COLLECTION_NAME_KEY, episodesCollectionId).apply()
    }

    /**
     * Uses the same fallback scheme, with "suggestions" when the key is absent.
     */
    override fun getSuggestionsQueryName(): String = getSharedPreferences().getString(SUGGESTIONS_QUERY_NAME_KEY, null) ?: "suggestions"

    override fun setSuggestionsQueryName(suggestionsQueryId: String) {
        getSharedPreferences().edit().putString(SUGGESTIONS_QUERY_NAME_KEY, suggestionsQueryId).apply()
    }

    /**
     * Uses the same fallback scheme, with "livetv" when the key is absent.
     */
    override fun getLiveTvCollectionName(): String = getSharedPreferences().getString(LIVETV_COLLECTION_NAME_KEY, null) ?: "livetv"

    override fun setLiveTvCollectionName(liveTvCollectionId: String) {
        getSharedPreferences().edit().putString(LIVETV_COLLECTION_NAME_KEY, liveTvCollectionId).apply()
    }

    override fun setShowWeblateKeywords(showKeywords: Boolean) {
        getSharedPreferences().edit().putBoolean(SHOW_WEBLATE_KEYWORDS_KEY, showKeywords).apply()
    }

    /**
     * An empty stored id falls back to flavorConstants.defaultChromecastId(), so an empty value
     * and an absent one behave the same here.
     */
    override fun getChromecastId(): String = getSharedPreferences().getString(CHROMECAST_ID_KEY, null)
            ?.takeUnless { it.isEmpty() }
            ?: flavorConstants.defaultChromecastId()

    /**
     * Blank input becomes null, which removes the key. For example, setChromecastId("  ") makes
     * the next getChromecastId return the flavor default.
     */
    override fun setChromecastId(chromecastId: String) {
        getSharedPreferences().edit().putString(CHROMECAST_ID_KEY, chromecastId.takeIf { it.isNotBlank() }).apply()
    }

    /**
     * Stored in the GCM_TOKEN file rather than the shared file; clearSession resets it to false.
     */
    override fun setGcmTokenRegistered(isRegistered: Boolean) = getPrefs(GCM_TOKEN, Context.MODE_PRIVATE).edit().putBoolean(GCM_TOKEN, isRegistered).apply()


    /**
     * Only a stored 0 counts as off. An unset key reads as 1 and clearSession writes 3, so both of
     * those cases return false.
     */
    override fun isPairingModeOff(): Boolean = getSharedPreferences().getInt(kPairingMode, 1) == 0
    /**
     * The id, secret and mode go through one editor and one apply, so they are committed together.
     */
    override fun savePairing(pairHash: PairHash, mode: Int) {
        getSharedPreferences().edit().apply {
                putString(kUnique, pairHash.id)
                putString(kSecret, pairHash.secret)
                putInt(kPairingMode, mode)
                apply()
            }
    }

    override fun getSecret(): String? = getSharedPreferences().getString(kSecret, null)
    override fun getUniqueId(): String? = getSharedPreferences().getString(kUnique, null)
    /**
     * Writing null through putString removes each key, the same as calling remove. kPairingMode is
     * not touched.
     */
    override fun clearCredentials() {
        getSharedPreferences().edit().run {
                putString(kUnique, null)
                putString(kSecret, null)
                apply()
            }
    }

    override fun setPairingMode(mode: Int) {
        getSharedPreferences().edit().putInt(kPairingMode, mode).apply()
    }

    /**
     * Gson writes a null box as the JSON text "null", which getSelectedBox parses back to null.
     */
    override fun setSelectedBox(box: DeviceEntry?) {
        getSharedPreferences().edit().putString(kASelectedBox, Gson().toJson(box)).apply()
    }

    /**
     * An absent key yields the "" default, which takeUnless turns into null before Gson is called.
     */
    override fun getSelectedBox(): DeviceEntry? {
        return getSharedPreferences().getString(kASelectedBox, "")?.takeUnless { it.isEmpty() }
                ?.let { Gson().fromJson<DeviceEntry>(it, object : TypeToken<DeviceEntry>() {}.type) }
    }

    /**
     * With no stored marker, getString returns null, and Gson.fromJson returns null for a null
     * string, so the result is null rather than an exception.
     */
    override fun getLocalTvapiStopMarker(): TvApiStopMarker? =
            getGson().fromJson(getSharedPreferences().getString(kLocalTvapiStopMarker, null), TvApiStopMarker::class.java)

    /**
     * As with setSelectedBox, a null marker is written as the JSON text "null" and parses back to
     * null.
     */
    override fun setLocalTvapiStopMarker(value: TvApiStopMarker?) {
        getSharedPreferences().edit().putString(kLocalTvapiStopMarker, getGson().toJson(value)).apply()
    }

    /**
     * -1 is the sentinel for no interval: the setter stores it for null and the getter maps it
     * back to null. A real interval of -1 cannot round-trip, while 0 comes back as 0.
     */
    override fun getMarkerUpdateInterval(): Int? = (getSharedPreferences().getInt(kMarkerUpdateInterval, -1)).takeUnless { it == -1 }

    override fun setMarkerUpdateInterval(value: Int?) {
        getSharedPreferences().edit().putInt(kMarkerUpdateInterval, value ?: -1).apply()
    }


    /**
     * Any value at or below 0 reads back as null. For example, setRebrandDelay(0L) and
     * setRebrandDelay(null) both read back as null, while 5000L reads back as 5000.
     */
    override fun getRebrandDelay(): Long? = (getSharedPreferences().getLong(kRebrandDelay, -1L)).takeUnless { it <= 0L }

    override fun setRebrandDelay(value: Long?) {
        getSharedPreferences().edit().putLong(kRebrandDelay, value ?: -1L).apply()
    }

    /**
     * The text saved by setPgIconType via toString(), or null when the key is absent, is handed to
     * PGIconType.parse.
     */
    override fun getPgIconType(): PGIconType? = PGIconType.parse(getSharedPreferences().getString(kPgIconType, null))

    override fun setPgIconType(value: PGIconType) {
        getSharedPreferences().edit().putString(kPgIconType, value.toString()).apply()
    }

    /**
     * An unset maximum reads as 1.
     */
    override fun getMaxMembers(): Int = getSharedPreferences().getInt(kMaxMembers, 1)

    /**
     * The "-1" default covers an absent key, and the elvis covers the nullable platform return of
     * getString. resetMember writes "0" and clearSession writes "-1".
     */
    override fun getMemberId(): String = getSharedPreferences().getString(kMemberId, "-1") ?: "-1"

    override fun setMemberId(value: String) {
        getSharedPreferences().edit().putString(kMemberId, value).apply()
    }

    /**
     * Writes the id first and then the already-selected flag, each with its own apply.
     */
    override fun selectMember(memberId: String) {
        setMemberId(memberId)
        setMemberIsAlreadySelected(true)
    }

    /**
     * The key must be present with a non-blank value. For example, a map of "help" to " " gives
     * false for "help". The property is read twice, each time through its delegate.
     */
    override fun hasOperatorWebLink(key: String): Boolean = operatorWebLinks.containsKey(key) && !operatorWebLinks[key].isNullOrBlank()

    /**
     * Returns null only when the key is absent; a blank value is still passed to
     * translator.translate. It is a suspend function, so it must be called from a coroutine.
     */
    override suspend fun getTranslatedOperatorWebLink(translator: Translator, key: String): String? {
        val value = operatorWebLinks[key] ?: return null
        return translator.translate(value)
    }

    /**
     * Replaces the whole stored map in one assignment; keys missing from the new map are dropped,
     * not merged.
     */
    override fun updateOperatorWebLinks(newOperatorWebLinks: Map<String, String>) {
        operatorWebLinks = newOperatorWebLinks
    }

    /**
     * The read and the reset share the lock used by addDownloadPlaybackSession. A session added
     * concurrently therefore lands either in the returned list or in the next report, not between
     * the two steps.
     */
    override fun takeDownloadPlaybackReport(): List<DownloadPlaybackSession> {
        return synchronized(this) {
            val list = downloadPlaybackReport
            downloadPlaybackReport = emptyList()
            list
        }
    }

    /**
     * The stored list is copied into an ArrayList because the List type is read-only. The grown
     * list is then assigned back, rewriting the whole report each time.
     */
    override fun addDownloadPlaybackSession(session: DownloadPlaybackSession) {
        synchronized(this) {
            val list = ArrayList(downloadPlaybackReport)
            list.add(session)
            downloadPlaybackReport = list
        }
    }

    override fun getFirebaseToken(): String? = getSharedPreferences().getString(FIREBASE_TOKEN, null)

    override fun setFirebaseToken(token: String?) = getSharedPreferences().edit().putString(FIREBASE_TOKEN, token).apply()

    override fun getFirebaseInstanceId(): String? = getSharedPreferences().getString(FIREBASE_INSTANCE_ID, null)

    override fun setFirebaseInstanceId(firebaseInstanceId: String?) = getSharedPreferences().edit().putString(FIREBASE_INSTANCE_ID, firebaseInstanceId).apply()


    override fun getDeviceId(): String? = getSharedPreferences().getString(ANDROID_GENERATED_ID, null)

    override fun setDeviceId(value: String?) = getSharedPreferences().edit().putString(ANDROID_GENERATED_ID, value).apply()


    /**
     * A blank or absent value (the "" default) triggers a new random UUID, which is stored and
     * returned. After that, the same text comes back on every call; clearSession does not touch
     * this key.
     */
    override fun getOrCreateUuid(): String = getSharedPreferences().getString(kUuid, "").let { uuid ->
        when {
            uuid.isNullOrBlank() -> UUID.randomUUID().toString().also {
                getSharedPreferences().edit().putString(kUuid, it).apply()
            }
            else -> uuid
        }
    }

    // Configured cache validity wins; otherwise 300 or 60 seconds.
    override fun cacheTimeout(isLong: Boolean): Int {
        // For example, 0 (the default) with isLong=true gives 300, a negative value with
        // isLong=false gives 60, and 120 gives 120 whatever the flag.
        return if (cacheValidityInSeconds > 0) cacheValidityInSeconds else if (isLong) 300 else 60
    }

    /**
     * Defaults to 0 when no restriction has been stored.
     */
    override fun getMobileDataRestriction(): Int = getSharedPreferences().getInt(PREF_MOBILE_DATA_RESTRICTION, 0)

    override fun setMobileDataRestriction(restriction: Int) = getSharedPreferences().edit().putInt(PREF_MOBILE_DATA_RESTRICTION, restriction).apply()

    /**
     * Stored in a file named after IDX_ID rather than the shared file, so clearSession and the
     * change listeners leave it alone.
     */
    override fun getIdxId(): String? = getPrefs(IDX_ID, Context.MODE_PRIVATE).getString(IDX_ID, null)

    override fun setIdxId(id: String?) {
        getPrefs(IDX_ID, Context.MODE_PRIVATE).edit().putString(IDX_ID, id).apply()
    }

    /**
     * An unset key gives "", and "".split(",") yields one empty string, so
     * PvrVariantMapper.fromNames receives [""] rather than an empty list. The emptyList fallback
     * applies only when the chain yields null.
     */
    override fun getSupportedPvrVariants(): List<PvrVariant> =
            getSharedPreferences().getString(kSupportedPvrVariants, "")
                    ?.split(",")
                    ?.let { PvrVariantMapper.fromNames(it) }
                    ?: emptyList()

    override fun setSupportedPvrVariants(value: List<PvrVariant>) {
        getSharedPreferences().edit().putString(kSupportedPvrVariants, PvrVariantMapper.toPrefValue(value)).apply()
    }

    /**
     * Only the exact text "npvr" selects NPVR. Anything else, including an unset key, gives NONE.
     */
    override fun getChosenPvrVariant(): PvrVariant =
            when (getSharedPreferences().getString(PVR_CHOSEN_VARIANT, "")) {
                "npvr" -> PvrVariant.NPVR
                else -> PvrVariant.NONE
            }

    /**
     * NPVR is written as "npvr" and round-trips. A variant with any other name is stored under its
     * lower-cased name and reads back as NONE.
     */
    override fun setChosenPvrVariant(value: PvrVariant) =
            getSharedPreferences().edit().putString(PVR_CHOSEN_VARIANT, value.name.lowercase()).apply()

    /**
     * Returns the shared private file "kSharedPref", used by every method that has no dedicated
     * file of its own.
     */
    override fun getSharedPreferences(): SharedPreferences = getPrefs("kSharedPref", Context.MODE_PRIVATE)

    /**
     * Listeners are registered on the shared file only. Changes to the base URL, GCM flag,
     * cellular block or IDX id, each kept in its own file, are not reported to them.
     * SharedPreferences does not hold a strong reference to a listener, so the caller must keep
     * one.
     */
    override fun addPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener)
    }

    override fun removePreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener)
    }


    /**
     * Writes the value that getMaxMembers reads, which falls back to 1 when unset.
     */
    override fun setMaxMembers(value: Int) = getSharedPreferences().edit().putInt(kMaxMembers, value).apply()

    // True as soon as either the endpoint or the platform differs from the flavor's defaults.
    override fun isPlatformUnsupported(): Boolean {
        // For example, a null endpoint with a platform equal to platforms()[0] returns false,
        // while a custom endpoint returns true whatever the platform. If platforms() is empty,
        // getOrNull(0) is null, so any stored platform gives true.
        if (endpoint == null || endpoint == flavorConstants.defaultEndpoint()) {
            if (platform == null || platform == flavorConstants.platforms().getOrNull(0)) {
                return false
            }
        }
        return true
    }


    /**
     * Sets member id "0", unlike the "-1" that clearSession writes and that is returned when
     * unset, and clears the already-selected flag.
     */
    override fun resetMember() {
        setMemberId("0")
        setMemberIsAlreadySelected(false)
    }
    /**
     * Exposes the raw key text that backs isFirebaseEnabled.
     */
    override fun getFirebaseEnabledKey(): String = kIsFirebaseEnabled

    override fun resetTvapiDebugMode() {
        tvapiDebugMode = false
    }

    /**
     * Each step uses its own apply, so the reset is not atomic, and a reader in between can see a
     * partly cleared session. Pairing mode 3 makes isPairingModeOff false, and the selected box
     * becomes the JSON text "null".
     */
    override fun clearSession() {
        setPairingMode(3)
        setSelectedBox(null)
        selectedCountry = null
        selectedRegion = null
        selectedRegionLanguage = null
        // The secret is removed here and again by clearCredentials at the end, which also removes
        // the unique id.
        getSharedPreferences().edit().remove(kSecret).apply()
        setGcmTokenRegistered(false)
        setPinGraceTimeStamp(0L)
        setPinWrongTimeStamp(0L)
        clearPinWrongCounter()
        setMemberId("-1")
        userStatus = null
        ssoToken = null
        communityName = ""
        displayMembersScreenAtEachStart = true
        isChromecastTooltipAdded = false
        clearCredentials()
        // The "pip_close" broadcast is sent last, after every reset above has been applied.
        context.sendBroadcast(Intent("pip_close"))
    }

    companion object
}
