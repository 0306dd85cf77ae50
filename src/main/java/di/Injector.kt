/*
 * Creates the app's shared objects once for each Injector, most of them eagerly in declaration
 * order and the rest lazily on first read, so every screen and service that asks gets the same
 * instance. Everything that talks to the TV API shares one client, built lazily from the web
 * request. A few members are getters that build or fetch anew on every read. The user session and
 * the data component's tracker are replaced when the session or the event-data setting changes.
 * The inject methods copy these objects into screens and services after they are created.
 */
package di

import account.AccountRepository
import account.AccountStore
import account.MemberRepository
import account.PermissionManager
import account.StatusSource
import account.Translator
import ads.AdTracker
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.amplitude.AmplitudeSessionHandler
import app.analytics.AmplitudeAnalyticsTracker
import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.analytics2.LoginTracker
import app.analytics2.NoOpAnalyticsTracker
import app.analytics2.TrackerAnalyticsEvents
import app.di.AppComponent
import app.dialog.CurrentAssetInfoFlow
import app.dialog.DelegatingBooleanFlow
import app.dialog.PlayerMediaParametersFactory
import app.dialog.SessionHelper
import app.download.sheet.DownloadBottomSheet
import app.info.SettingsFragment
import app.login.sms.ResourceUtils
import app.navigation.SessionViewModelFactory
import app.navigation.SettingsPresenter
import app.navigation.SharedPrefsInjector
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.cache.CacheRegistry
import android.app.Application
import app.dialog.AssetDataCollector
import app.discovery.row.AssetRowView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.player.CastMirrorController
import app.player.cast.CastPlayback
import app.player.cast.ChromecastPlayerController
import app.player.di.StatsController
import app.prefs.EventTracker
import app.prefs.Preferences
import app.prefs.ViewTracker
import bandwidth.AppBandwidthMeter
import bookmarks.BookmarkManager
import cache.CacheStore
import cast.CastDeviceRepository
import config.ConfigStore
import content.AppStateEventSource
import content.ContentCache
import content.ContentRepository
import database.AppDatabase
import debug.DebugViewAdapter
import deviceinfo.DeviceInfo
import devices.DevicesListTransaction
import devices.Transaction
import emarsys.EmarsysHelper
import epg.BookmarkStore
import favourites.FavouritesManager
import fingerprint.FingerprintController
import firebase.FirebaseInitializer
import heartbeat.HeartbeatTokenUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import labels.AssetLabelsMapper
import marketing.AppsFlyerManager
import markers.StopMarkerController
import members.MembersEnabledChecker
import mirror.MirrorHandler
import flavor.FlavorConstants
import navigation.LoginViewRouter
import network.NetworkReceiver
import network.RequestsHelper
import network.WebRequest
import okhttp3.Interceptor
import parental.ParentalPinChecker
import playback.DrmManager
import playback.PlayerSubcomponent
import products.ProductCatalog
import provision.NetworkState
import provision.ProvisionRepository
import r0.SettingsManager
import recommendations.RecommendationComponent
import session.LogOutUseCase
import smartlib.SmartLibManager
import statistics.PlaybackStatistics
import storage.UserAgentInterceptor
import subscriptions.EntitlementsController
import subscriptions.MsqBouquetController
import subscriptions.SessionStore
import subscriptions.SubscriptionStore
import time.TimeProvider
import tracks.TrackSelectionController
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import usecase.BackFromLoginUseCase

/**
 * The app's objects, created once by the application, and the components built from them: the app
 * component and the data component.
 */
class Injector(override val application: Application, override val flavorConstants: FlavorConstants, override val sharedPrefs: Preferences) : AppComponent {
    /**
     * Every use casts the application, so it throws ClassCastException if the application is not
     * an ExApplication.
     */
    private val app get() = application as ExApplication
    /**
     * One helper, shared by the account repository, deviceInfo and the data component.
     */
    private val requestsHelper = RequestsHelper(application, sharedPrefs)
    override val webRequest = WebRequest(flavorConstants)
    /**
     * Built from the web request on first use; every lazy member below that needs the TV API gets
     * this one client.
     */
    private val tvApi by lazy { webRequest.tvApi() }
    /**
     * The tablet flag is read once, at construction, as a smallest screen width of at least 600
     * dp; a later configuration change doesn't update it.
     */
    val accountRepository = AccountRepository(webRequest, flavorConstants, sharedPrefs, requestsHelper,
        application.resources.configuration.smallestScreenWidthDp >= 600)
    val memberRepository = MemberRepository(webRequest)
    val firebaseInitializer = FirebaseInitializer()
    val loginViewRouter = LoginViewRouter()
    val backFromLoginUseCase = BackFromLoginUseCase(sharedPrefs)
    val dataCache = CacheRegistry()
    val loginTracker = LoginTracker()
    val appsFlyerManager = AppsFlyerManager()
    override val deviceInfo = DeviceInfo(requestsHelper)
    /**
     * Replaced only by onSessionChanged; anyone still holding the old object keeps the old one.
     */
    override var userSession = MsqBouquetController()
        private set

    /**
     * Runs on the main thread with a supervisor job, so one failing child doesn't cancel the
     * others; nothing here ever cancels it.
     */
    override val coroutineScope = MainScope()
    /**
     * Started and stopped by ON_START and ON_STOP, a different event pair from
     * processResumedFlow's ON_RESUME and ON_STOP.
     */
    override val appStateEventSource by lazy { AppStateEventSource(app, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) }
    /**
     * A MutableSharedFlow with no replay and no buffer: a new collector sees only later values,
     * and an emit waits until every collector has taken the value.
     */
    override val currentAssetInfoFlow by lazy { CurrentAssetInfoFlow(MutableSharedFlow()) }
    override val contentCache = ContentCache()
    override val contentRepository = ContentRepository()
    override val castDeviceRepository by lazy { CastDeviceRepository(app.castState) }
    override val sessionStore = SessionStore()
    override val subscriptionStore = SubscriptionStore()
    override val statsController = StatsController()
    override val assetLabelsMapper by lazy { AssetLabelsMapper(sharedPrefs) }
    override val networkState = NetworkState()
    override val processResumedFlow by lazy { DelegatingBooleanFlow(AppStateEventSource(app, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_STOP)) }
    /**
     * Asks the application on every read; nothing is cached here.
     */
    override val translator: Translator get() = app.translator()
    override val permissionManager by lazy { PermissionManager(application, sharedPrefs) }
    override val accountStore = AccountStore()
    override val adTracker = AdTracker()
    /**
     * Lazy, so it shares the TV API client only once the client has been built.
     */
    override val devicesListTransaction by lazy { DevicesListTransaction(tvApi, sharedPrefs) }
    override val productCatalog = ProductCatalog()
    override val sessionHelper = SessionHelper()
    /**
     * Reads connectivityManager through its getter, which fetches the system service.
     */
    override val networkReceiver by lazy { NetworkReceiver(connectivityManager) }
    override val debugViewAdapter = DebugViewAdapter()
    override val heartbeatTokenUseCase by lazy { HeartbeatTokenUseCase() }
    override val userDataProvider by lazy { UserDataProvider(application, sharedPrefs) }
    /**
     * Built on first read, and it pulls in the lazy mirror handler, transaction and cast device
     * repository; the last lambda looks up the current cast playback each time it is called rather
     * than once.
     */
    override val castMirrorController by lazy { CastMirrorController(mirrorHandler, application, null, flavorConstants,
        ChromecastPlayerController(coroutineScope, mirrorHandler, transaction, castDeviceRepository, sharedPrefs) { CastPlayback.current(application) }) }
    override val bandwidthMeter = AppBandwidthMeter()
    override val playbackStatistics = PlaybackStatistics()
    override val logOutUseCase by lazy { LogOutUseCase(sharedPrefs) }
    override val mirrorHandler by lazy { MirrorHandler(tvApi, sharedPrefs) }
    override val eventTracker = EventTracker()
    override val viewTracker = ViewTracker()
    /**
     * Builds a new collector on every read, so no two readers share one.
     */
    override val analyticsCollector: AnalyticsCollector get() = DefaultAnalyticsCollector(Clock.DEFAULT)
    override val emarsysClient by lazy { EmarsysHelper(app.badgeEvent) }
    override val renderersFactory by lazy { DefaultRenderersFactory(application) }
    override val loadControl by lazy { DefaultLoadControl() }
    override val cacheStore = CacheStore()
    override val fingerprintController by lazy { FingerprintController(sharedPrefs, coroutineScope) }
    override val transaction by lazy { Transaction(tvApi) }
    override val userAgentInterceptor = UserAgentInterceptor()
    /**
     * Fetches the system service again on every read.
     */
    override val connectivityManager: ConnectivityManager get() = application.getSystemService(ConnectivityManager::class.java)
    override val appDatabase = AppDatabase()
    override val timeProvider = TimeProvider()
    override val appName by lazy { app.appName() }
    override val cuePoints = AssetCuePoints()
    override val bookmarkManager by lazy { BookmarkManager(tvApi) }
    /**
     * Has to stay lazy: smartLibManager is declared further down, and eager initializers run in
     * order, so at this point during construction it would still be null.
     */
    override val mediaParametersFactory by lazy { PlayerMediaParametersFactory(connectivityManager, smartLibManager) }
    override val assetDataCollector by lazy { AssetDataCollector(tvApi) }
    override val bookmarkStore = BookmarkStore()
    override val favouritesManager by lazy { FavouritesManager(tvApi) }
    override val parentalPinChecker by lazy { ParentalPinChecker(sharedPrefs) }
    override val drmManager = DrmManager()
    /**
     * Uses the web request's provision API rather than the TV API client.
     */
    override val provisionRepository by lazy { ProvisionRepository(sharedPrefs, webRequest.provisionApi()) }
    override val audioAttributes: androidx.media3.common.AudioAttributes = androidx.media3.common.AudioAttributes.DEFAULT
    override val configStore = ConfigStore()
    override val trackSelectionController = TrackSelectionController()
    override val stopMarkerController = StopMarkerController()
    override val entitlementsController by lazy { EntitlementsController(tvApi) }
    override val smartLibManager = SmartLibManager()

    /** The data component: the analytics tracker, which event data may turn off, and the account's sources. */
    override val dataComponent = object : account.AppComponent {
        override val flavorConstants get() = this@Injector.flavorConstants
        // Always starts as the Amplitude tracker; only setEventDataEnabled switches it to the
        // no-op tracker.
        override var analyticsTracker: AnalyticsTracker = AmplitudeAnalyticsTracker(this@Injector.sharedPrefs, AmplitudeSessionHandler())
            private set
        override val requestsHelper get() = this@Injector.requestsHelper
        // Logs the method and URL at debug level, then sends the same request on unchanged.
        override val loggingInterceptor = Interceptor { chain ->
            chain.proceed(chain.request().also { Log.d("OkHttp", "--> ${it.method} ${it.url}") })
        }
        override val sharedPrefs get() = this@Injector.sharedPrefs
        // The account repository acts as the status source.
        override val statusSource: StatusSource get() = accountRepository
        override val provisionRepository get() = this@Injector.provisionRepository
        // Declared after analyticsTracker, so it wraps the tracker that is already set.
        override var analyticsEvents: AnalyticsEvents = TrackerAnalyticsEvents(analyticsTracker)
            private set

        override fun setEventDataEnabled(shouldSendEventData: Boolean) {
            // The tracker is replaced first and the events wrapper rebuilt around it, so the two
            // always match; code that kept the old events object keeps sending to the old tracker.
            analyticsTracker = if (shouldSendEventData) AmplitudeAnalyticsTracker(sharedPrefs, AmplitudeSessionHandler()) else NoOpAnalyticsTracker()
            analyticsEvents = TrackerAnalyticsEvents(analyticsTracker)
        }
    }

    /**
     * A new login component on each call, sharing this Injector's objects.
     */
    fun loginComponent(factory: LoginActionsFactory) = LoginComponent(factory, this)

    fun inject(activity: SmsLoginMsisdnActivity) {
        // The data provider comes from the application class's static holder rather than from this
        // Injector.
        activity.dataProvider = ExApplication.dataProvider
        activity.appsFlyerManager = appsFlyerManager
    }

    fun inject(activity: SmsLoginCodeActivity) {
        activity.appsFlyerManager = appsFlyerManager
    }

    /** Builds the screens' view models. */
    fun viewModelFactory() = object : ViewModelProvider.Factory {
        // Only ResourceUtils can be built here; any other class throws IllegalArgumentException,
        // and the cast checks the result against the class asked for.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
            ResourceUtils::class.java -> ResourceUtils(accountRepository, sharedPrefs)
            else -> throw IllegalArgumentException("No view model $modelClass")
        })!!
    }

    /** A new session starts with a new user session object. */
    fun onSessionChanged() {
        // The next reader of userSession gets the new object.
        userSession = MsqBouquetController()
    }

    /** Fills the login screen's app objects; its presenter comes from the login component. */
    override fun injectLoginActivity(activity: LoginActivity) {
        activity.firebaseInitializer = firebaseInitializer
        activity.loginViewRouter = loginViewRouter
        activity.permissionManager = permissionManager
        activity.backFromLoginUseCase = backFromLoginUseCase
    }

    override fun injectAssetRowView(view: AssetRowView) {
        // The translator is fetched at injection time, so the view keeps the one current then.
        view.translator = app.translator()
        view.assetDataCollector = assetDataCollector
    }

    override fun injectDownloadBottomSheet(fragment: DownloadBottomSheet) {
        // The sheet follows the application's download state events.
        fragment.downloadStateEvent = app.downloads.stateEvents
        fragment.networkReceiver = networkReceiver
        fragment.translator = app.translator()
    }

    /**
     * The service shares the application's downloads object.
     */
    override fun injectDownloadService(service: NorvatorDownloadService) {
        service.downloads = app.downloads
    }

    override fun injectSettingsScreen(fragment: SettingsFragment) {
        // A new presenter for each screen; the shared prefs are injected into it right after it is
        // built.
        fragment.presenter = SettingsPresenter(SettingsManager(webRequest), app.translator(), app.badgeEvent)
            .also { SharedPrefsInjector.injectSharedPrefs(it, sharedPrefs) }
    }

    override fun injectTopToolbar(view: TopComponentToolbar) {
        // The view's context has to be a LifecycleOwner, or the cast throws; the icon binder's
        // scope ends with that owner's lifecycle.
        view.iconBinder = SessionViewModelFactory.newInstance((view.context as LifecycleOwner).lifecycleScope, memberRepository, sharedPrefs,
            MembersEnabledChecker(sharedPrefs), app.castState, app.translator(), flavorConstants, emarsysClient, app.badgeEvent, application)
    }

    override fun injectTrackSelection(view: AudioTextTrackSelectionView) {
        view.translator = app.translator()
    }

    /**
     * The module argument is not used; each call returns a new component.
     */
    override fun createRecommendationComponent(module: recommendations.RecommendationModule) = RecommendationComponent()
    /**
     * The module argument is not used; each call returns a new subcomponent.
     */
    override fun createPlayerSubcomponent(module: playback.CastDialogModule) = PlayerSubcomponent()

    // The other screens have no injected members.
    override fun injectSplash(activity: app.norvator.tv.norvator.login.splash.SplashActivity) {}
    /**
     * A target passed here is left untouched; DetailsFragment fills its target through its own
     * DetailsComponent instead.
     */
    override fun injectDetailsTarget(target: app.norvator.tv.norvator.tvapi.details.DetailsTarget) {}
    override fun injectProfileFragment(fragment: profile.ProfileFragment) {}
    override fun injectItemFragment(fragment: items.ItemFragment) {}
    override fun injectDownloadQuality(view: app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView) {}
    /**
     * DetailsFragment builds its own DetailsComponent lazily and takes its view model factory from
     * there, not from this method.
     */
    override fun injectDetailsFragment(fragment: details.DetailsFragment) {}
    override fun injectTranslatorHolder(holder: notification.TranslatorHolder) {}
    override fun injectOfflinePlayer(activity: app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity) {}
    override fun injectRowFragment(fragment: rows.RowFragment) {}
    override fun injectCastController(controller: app.norvator.tv.norvator.cast.CastController) {}
    override fun injectAccountFragment(fragment: profile.AccountFragment) {}
    override fun injectViewHolder(viewHolder: viewholders.ItemViewHolder) {}
    override fun injectNoConnection(activity: app.norvator.tv.norvator.no_connection.NoConnectionActivity) {}
    override fun injectEpgFragment(fragment: epg.EpgFragment) {}
    override fun injectProfileScreen(fragment: profile.ProfileScreen) {}
    override fun injectMembersLoginFragment(fragment: app.norvator.tv.norvator.tvapi.members.MembersLoginFragment) {}
    override fun injectConfirmDialog(dialog: dialogs.ConfirmDialog) {}
    override fun injectBaseActivity(activity: base.BaseActivity) {}
    override fun injectHomeFragment(fragment: base.HomeFragment) {}
    override fun injectPosterView(view: poster.PosterView) {}
    override fun injectSearchView(view: search.SearchView) {}
    override fun injectShortsView(shortsView: tv.norvator.shorts.ShortsView) {}
    override fun injectMembersFragment(fragment: app.norvator.tv.norvator.tvapi.members.MembersFragment) {}
    override fun injectSettingsPresenter(presenter: SettingsPresenter) {}
    override fun injectToolbarActivity(toolbarActivity: toolbar.ToolbarActivity) {}
    override fun injectSlotMachineView(view: app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView) {}
    override fun injectPhantomPlayer(activity: app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity) {}
    override fun injectForceUpdate(activity: app.norvator.tv.norvator.login.ForceUpdateActivity) {}
    override fun injectCastView(view: app.norvator.tv.norvator.cast.CastView) {}
    override fun injectNotificationReceiver(broadcastReceiver: app.norvator.tv.norvator.network.NotificationReceiver) {}
    override fun injectHeroView(view: content.HeroView) {}
    override fun injectEmarsysHelper(emarsysHelperImpl: emarsys.EmarsysHelperImpl) {}
    override fun injectPlayerToolbar(view: app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView) {}
    override fun injectDialog(dialog: epg.AppDialog) {}
    override fun injectSsoLogin(activity: app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity) {}
    override fun injectDiscoveryRow(view: app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView) {}
    override fun injectSubtitleView(view: subtitles.SubtitleView) {}
    override fun injectScannerInformation(activity: app.norvator.tv.norvator.login.qr.ScannerInformationActivity) {}
    override fun injectMembersDialogFragment(fragment: app.norvator.tv.norvator.tvapi.members.MembersDialogFragment) {}
    override fun injectWebPage(activity: app.norvator.tv.norvator.webpage.WebPageActivity) {}
    override fun injectBadgeView(view: badges.BadgeView) {}
    override fun injectExoProvider(provider: app.norvator.tv.norvator.playback.exo2.ExoProvider) {}
    override fun injectOverlayView(view: overlay.OverlayView) {}
    override fun injectPinDialog(fragment: dialogs.PinDialog) {}
    override fun injectExpertMode(view: app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView) {}
    override fun injectMessagingService(service: app.norvator.tv.norvator.fcm.MyFirebaseMessagingService) {}
    override fun injectBingeView(view: app.norvator.tv.norvator.player.binge_watching.BingeWatchingView) {}
    override fun injectSuggestionsView(view: app.norvator.tv.norvator.player.suggestions.SuggestionsView) {}
    override fun injectCarousel(view: carousel.Carousel) {}
    override fun injectGuideFragment(fragment: app.norvator.tv.norvator.tvapi.GuideFragment) {}
    override fun injectSeriesFragment(fragment: series.SeriesFragment) {}
    override fun injectPlayerControls(view: app.norvator.tv.norvator.player.ui.controls.PlayerControlsView) {}
    override fun injectSeekView(view: app.norvator.tv.norvator.player.ui.controls.TenSecSeekView) {}
    /**
     * Like every method from injectSplash on, it satisfies AppComponent and sets nothing.
     */
    override fun injectCastModal(modalCastView: castmodal.CastModalView) {}
}
