/*
 * Declares one store of session, account, device, playback and feature settings as getter and
 * setter pairs, plus a few default methods built only on other members. observePrefs turns a
 * selector over this interface into a Flow. It registers a change listener on preferences, sends
 * one first read from the IO dispatcher, then re-runs the selector on every change and sends any
 * result that differs from the last one sent. runOnPrefsAsync runs a selector once on the IO
 * dispatcher and returns its result, with no listener and no equality check. isUpsellAvailable and
 * hasCredentials derive their answers from upsellOption, getPassword and getPartnerToken, so
 * overrides of those getters change them too.
 */
package app.prefs

import account.Translator
import android.content.SharedPreferences
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.pvr.PvrVariant

/**
 * Implementations supply every abstract member and the preferences property. The default methods
 * call them through this interface, so an overridden getter is what observePrefs,
 * isUpsellAvailable and hasCredentials see.
 */
interface SessionPrefs {
    fun apiKey(): String?
    fun isSignedIn(): Boolean
    fun sessionKey(): String?
    fun setPgIconType(iconType: PGIconType?)
    fun appId(): String?
    fun ratingSystem(): String?
    fun setApiKey(value: String?)
    fun setSyncTime(value: Long)
    fun locale(): String?
    fun deviceSerial(): String?
    fun getPassword(): String?
    fun setSessionKey(value: String?)
    fun isDrmEnabled(): Boolean

    // Emits the selected value right away and again whenever the preferences change
    fun <T> observePrefs(prefs: (SessionPrefs) -> T): Flow<T> = callbackFlow {
        // Holds the most recently sent value. It starts as null, so a listener read that also
        // yields null before the first read finishes is not sent again; the first read sends it
        // anyway.
        var last: T? = null
        // Each read, its compare and its send run under this lock, one at a time, so a value
        // read later is never sent before one read earlier.
        val lock = Mutex()

        // Listens for later changes and sends them from the IO dispatcher
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            launch(Dispatchers.IO) {
                // The listener ignores which key changed, so a change to any key in preferences
                // re-runs the selector. The equals check below is what drops results that did not
                // change.
                lock.withLock {
                    // The selector runs on an IO thread both here and in the first read, so it
                    // must not touch objects bound to the main thread.
                    val value = prefs(this@SessionPrefs)
                    // Compares with equals(), so a selector returning a new but equal object, such
                    // as an equal list, is not sent again.
                    if (last != value) {
                        // last changes only when a value is actually sent, so each comparison is
                        // against what the collector was last given.
                        last = value
                        // send suspends when the flow's buffer is full, and it does so while
                        // holding the lock. A slow collector therefore also holds back later
                        // listener reads until it catches up.
                        send(value)
                    }
                }
            }
        }
        // The listener is registered before the first read. A change that lands while that read is
        // running still triggers it instead of being missed. Android holds these listeners only
        // weakly, and the awaitClose lambda keeps a strong reference for as long as the flow is
        // collected.
        preferences.registerOnSharedPreferenceChangeListener(listener)

        // The first read from disk, off the main thread
        lock.withLock {
            // last is assigned only after the first send returns. Example: if the first read gives
            // null, last stays null, and a later change whose read also gives null compares equal
            // and is not sent.
            last = withContext(Dispatchers.IO) {
                val value = prefs(this@SessionPrefs)
                // A selector that throws, here or in a launched listener coroutine, fails the flow
                // with that exception for the collector.
                send(value)
                value
            }
        }

        // Cleanup
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun setSignedIn(value: Boolean)
    fun refreshUrl(): String?
    fun setAppId(value: String?)
    fun setRatingSystem(value: String?)
    fun lastSessionRefresh(): Long?
    fun isTrackingEnabled(): Boolean
    fun getPagingSize(): Int
    fun audioTracksPerMember(): List<TrackPerMemberData>?
    fun setPagingSize(value: Int)
    fun setLocale(value: String?)
    fun setDeviceSerial(value: String?)
    fun setRefreshUrl(value: String?)
    fun getSyncTime(): Long
    fun logout()
    fun setDevice(entry: DeviceEntry?)
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun setDrmEnabled(value: Boolean)
    fun setDrmLicenseUrl(value: String?)
    fun isEncrypted(): Boolean
    fun setEntitlementsRaw(value: String?)
    fun drmLicenseUrl(): String?
    fun useProxy(): Boolean
    fun setPinAttempts(value: Int)
    fun entitlementsRaw(): String?
    fun isNotificationsEnabled(): Boolean
    fun setTrackingEnabled(value: Boolean)
    fun setEncrypted(value: Boolean)
    fun clearSession()
    fun setPinTimeout(value: Int)
    fun authenticationApi(): AuthenticationApi?
    fun setCastDeviceName(value: String?)
    fun getLastUpdate(): Long
    fun setLastChannelId(value: String?)
    fun setLastPlayedAssetId(value: String?)
    fun getSessionExpiryDate(): Long
    fun setProxyHost(value: String?)
    fun setUseProxy(value: Boolean)
    fun isAdsEnabled(): Boolean
    fun setPlaylistUrl(value: String?)
    fun playerSize(): Int?
    fun setNotificationsEnabled(value: Boolean)
    fun lastSeenTimestamp(): Long
    fun getPinAttempts(): Int
    fun getChannelOrder(): List<Int>?
    fun castDeviceName(): String?
    fun setHeaders(headers: Map<String, String>?)
    fun setAdsEnabled(value: Boolean)
    fun isAnalyticsEnabled(): Boolean
    fun setStopMarker(stopMarker: TvApiStopMarker?)
    fun isParentalEnabled(): Boolean
    fun setAnalyticsEnabled(value: Boolean)
    fun setDeviceToken(value: String?)
    fun setSessionCount(value: Int)
    fun setMemberId(value: String?)
    fun lastChannelId(): String?
    fun setCapabilities(value: String?)
    fun hasSeenTutorial(): Boolean
    fun downloadSessions(): List<DownloadPlaybackSession>?
    fun setAppSecret(value: String?)
    fun setParentalEnabled(value: Boolean)
    fun setUserRegion(value: String?)
    fun setUserLabelList(userLabelList: List<UserLabel>?)
    fun isFirstLaunch(): Boolean
    fun getGson(): Gson
    fun getPinTimeout(): Int
    fun setAssetLabels(assetLabels: List<AssetLabelResponse>?)
    fun setHasSeenTutorial(value: Boolean)
    fun getSessionCount(): Int
    fun assetLabels(): List<AssetLabelResponse>?
    fun setIsFirstLaunch(value: Boolean)
    fun setUserKey(value: String?)
    fun setSessionId(value: String?)
    fun setApiVersion(value: String?)
    fun setUserId(value: String?)
    fun isRememberMe(): Boolean
    fun setSessionExpiryDate(value: Long)
    fun clearTokens()
    fun setRememberMe(value: Boolean)
    fun liveEnabled(): Boolean
    fun getLastBackgroundTime(): Long
    fun vodEnabled(): Boolean
    fun setTokenType(value: String?)
    fun lastPlayedAssetId(): String?
    fun setLastSeenTs(value: Long)
    fun setLastBackgroundTime(value: Long)
    fun setBlockedCategories(categories: List<String>?)
    fun recordingEnabled(): Boolean
    fun setAudioTracksPerMember(tracks: List<TrackPerMemberData>?)
    fun proxyHost(): String?
    fun setBaseUrl(value: String?)
    fun setLiveEnabled(value: Boolean)
    /**
     * isUpsellAvailable reads this on every call, so whatever it returns decides upsell
     * availability.
     */
    fun upsellOption(): String?
    fun setPageSize(value: Int)
    fun setCdnHost(value: String?)
    fun getPageSize(): Int
    fun getPlaylistUrl(): String?
    fun setDeviceModel(value: String?)
    fun getNonConsentDimensions(): Map<String, String>?
    fun subtitleTracksPerMember(): List<TrackPerMemberData>?
    fun getStopMarker(): TvApiStopMarker?
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun setSessionCreatedAt(value: Long)
    fun setDeviceFamily(value: String?)
    fun epgEnabled(): Boolean
    fun darkModeEnabled(): Boolean
    fun pvrVariants(): List<PvrVariant>?
    fun setVodEnabled(value: Boolean)
    fun isUserDarkMode(): Boolean
    fun getDeviceToken(): String?
    fun setLastFavorites(value: Long)
    fun sessionCreatedAt(): Long
    fun getMemberId(): String?
    fun setRetryCount(value: Int)
    fun setRecordingEnabled(value: Boolean)
    fun assetsVersionTimestamp(): Long
    fun setPlaybackSpeed(value: Int)
    fun autoPlayNext(): Boolean
    fun blockedCategories(): List<String>?
    fun getCapabilities(): String?
    fun lastFavoritesTimestamp(): Long
    fun setWatchedAssetId(value: String?)
    fun setAdResumeWindow(value: Int)
    fun getAppSecret(): String?
    fun setLanguageName(value: String?)
    fun cuePoints(): AssetCuePoints?
    fun setEpgEnabled(value: Boolean)
    fun setCountryName(value: String?)
    fun setTrackStorage(value: String?)
    fun hintsShown(): Boolean

    /**
     * Only null counts as absent. Either a stored password or a stored partner token alone makes
     * this true.
     */
    fun hasCredentials(): Boolean = getPassword() != null || getPartnerToken() != null

    fun getRetryCount(): Int
    fun setRegionCode(value: String?)
    fun setDarkModeEnabled(value: Boolean)
    fun setPvrVariants(pvrVariants: List<PvrVariant>?)
    fun getUserRegion(): String?
    fun defaultPlayerSize(): Int?
    fun setParentalRating(value: String?)
    fun isPremium(): Boolean
    fun getUserKey(): String?
    fun getCountryCode(): String?
    fun getDeviceId(): String?
    fun getEntitlementsUserType(): String?
    fun getFirebaseInstanceId(): String?
    fun getLanguageCode(): String?
    fun getPlatform(): String?
    fun getResellerId(): String?
    fun getUserGUID(): String?
    fun getUserLabels(): List<UserLabel>?
    fun getUserLogin(): String?
    fun getUserName(): String?
    fun getUserProducts(): String?
    fun setLastPlayPosition(value: Long)
    fun setShowTutorialOnNextLaunch(show: Boolean)
    fun setLoginHint(value: String?)
    fun isPlaybackPaused(): Boolean
    fun getPlaybackSpeed(): Int
    fun getDevice(): DeviceEntry?
    fun setUserDarkModeEnabled(value: Boolean)
    fun adResumeWindow(): Int
    fun isCompleted(): Boolean
    fun refreshInternalState()

    /**
     * A null or blank upsell option gives false without parsing. Otherwise, every parsed option
     * except NONE and UNSUPPORTED counts as available.
     */
    fun isUpsellAvailable(): Boolean {
        val vodUpsell = upsellOption()

        // Example: a value of three spaces passes the null check but fails isNotBlank, so the
        // chain yields null and the elvis turns it into false. A value that parse maps to any
        // option other than NONE or UNSUPPORTED gives true.
        return vodUpsell?.takeIf { it.isNotBlank() }
            ?.let { value ->
                UpsellParams.UpsellOption.parse(value).let { option ->
                    option != UpsellParams.UpsellOption.NONE && option != UpsellParams.UpsellOption.UNSUPPORTED
                }
            } ?: false
    }

    fun getSessionId(): String?
    fun shouldShowTutorialOnNextLaunch(): Boolean
    fun setAutoPlayNext(value: Boolean)
    fun getHeadersWatched(): List<String>?
    fun setChannelOrder(order: List<Int>?)
    fun getApiVersion(): String?
    fun setActiveMemberId(memberId: String?)
    fun setHintsShown(value: Boolean)
    fun setLastRedirectUrl(value: String?)
    fun getUserId(): String?
    fun isSurfaceReady(): Boolean
    fun setAuthenticationApi(api: AuthenticationApi?)
    fun isIncludeAdvertisingId(): Boolean
    fun getTokenType(): String?
    fun setPassword(value: String?)
    fun lastPlayPosition(): Long
    fun getBaseUrl(): String?
    fun getCdnHost(): String?
    fun getDeviceModel(): String?
    fun getParentalCacheUpdateTime(): Long
    /**
     * Storing a non-null token makes hasCredentials true even with no password. Only when both
     * getters return null is it false.
     */
    fun setPartnerToken(value: String?)
    fun setPlayerSize(value: Int?)
    /**
     * The stored value is parsed by isUpsellAvailable each time it is called, not when it is set
     * here.
     */
    fun setUpsellOption(value: String?)
    fun setCountryCode(value: String?)
    fun setMinutesWatched(value: Int)
    fun setDeviceId(value: String?)
    fun getDeviceFamily(): String?
    fun setPegWatched(value: Int)
    fun setDefaultPlayerSize(value: Int?)
    fun setEntitlementsUserType(value: String?)
    fun setFirebaseInstanceId(value: String?)
    fun setDownloadSession(session: DownloadPlaybackSession?)
    fun setNonConsentDimensions(map: Map<String, String>?)
    fun watchedAssetId(): String?
    fun languageName(): String?
    fun getPartnerToken(): String?
    fun getMinutesWatched(): Int
    fun setPremium(value: Boolean)
    fun setPlaybackPaused(value: Boolean)
    fun setSubtitleTracksPerMember(tracks: List<TrackPerMemberData>?)
    fun countryName(): String?
    fun cacheTimeout(isLong: Boolean = false): Int
    fun getTrackStorage(): String?
    fun setCompleted(value: Boolean)
    fun setSurfaceReady(value: Boolean)
    fun setHeadersWatched(headers: List<String>?)
    fun selectedPvrVariant(): PvrVariant?
    fun isKeepScreenOnRequested(): Boolean
    /**
     * This is the only abstract member here that suspends, so it can be called only from a
     * coroutine or another suspend function.
     */
    suspend fun getTranslation(translator: Translator, key: String): String
    fun setLanguageCode(value: String?)
    fun setIncludeAdvertisingId(value: Boolean)
    fun setPlatform(value: String?)
    fun isNewUser(): Boolean
    fun setResellerId(value: String?)
    fun setKeepScreenOnRequested(value: Boolean)
    fun shouldResumeAd(): Boolean
    fun isPaidVodVisible(): Boolean
    fun setLastSessionRefresh(value: Long?)
    fun getRegionCode(): String?
    fun setUserGUID(value: String?)
    fun setCuePoints(cuePoints: AssetCuePoints?)
    fun isTcfConsentGiven(): Boolean
    fun getParentalRating(): String?
    fun updateLastSeenTimestamp()
    fun clearPlayback()
    fun pgIconType(): PGIconType?
    fun setUserLogin(value: String?)
    /**
     * The store that observePrefs listens to. A selector that reads data kept elsewhere gets no
     * change events from it.
     */
    val preferences: SharedPreferences
    fun loginHint(): String?
    fun isOfflineMode(): Boolean
    fun setUserName(value: String?)
    fun setLaunchCount(value: Int)
    fun setUserProducts(value: String?)
    fun setScreenName(value: String?)
    fun applyPairHash(pairHash: PairHash?, mode: Int)
    fun setNewUser(value: Boolean)
    fun getLastRedirectUrl(): String?

    suspend fun <T> runOnPrefsAsync(prefs: (SessionPrefs) -> T): T =
        withContext(Dispatchers.IO) { prefs(this@SessionPrefs) }

    fun setShouldResumeAd(value: Boolean)
    fun hasKey(key: String): Boolean
    fun setPaidVodVisible(value: Boolean)
    fun setProfileImage(value: String?)
    fun setTcfConsentGiven(value: Boolean)
    fun clear()
}
