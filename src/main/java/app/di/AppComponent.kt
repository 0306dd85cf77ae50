/*
 * Declares the app's dependency graph as one contract. Read-only properties hand out shared
 * services such as content, session, playback, analytics, storage and configuration. Inject
 * functions fill the members of activities, fragments, views, services and receivers that the
 * platform or layout inflation creates. Two factory methods take a module and return a smaller
 * component for recommendations and for the player. A caller reads a property when it needs a
 * single service, and calls the matching inject function once when the object is created. The
 * interface carries UnstableApi because several properties expose Media3 player types, so code
 * that uses this contract takes on Media3's opt-in requirement.
 */
package app.di

import account.AccountStore
import account.PermissionManager
import account.Translator
import ads.AdTracker
import android.app.Application
import android.net.ConnectivityManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import app.dialog.AssetDataCollector
import app.dialog.CurrentAssetInfoFlow
import app.dialog.DelegatingBooleanFlow
import app.dialog.SessionHelper
import app.discovery.row.AssetRowView
import app.download.sheet.DownloadBottomSheet
import app.info.SettingsFragment
import app.navigation.SettingsPresenter
import app.player.CastMirrorController
import app.player.di.StatsController
import app.prefs.EventTracker
import app.prefs.Preferences
import app.prefs.ViewTracker
import app.norvator.tv.norvator.cast.CastController
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity
import app.norvator.tv.norvator.playback.exo2.ExoProvider
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.controls.TenSecSeekView
import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.tvapi.GuideFragment
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.tvapi.members.MembersDialogFragment
import app.norvator.tv.norvator.tvapi.members.MembersFragment
import app.norvator.tv.norvator.tvapi.members.MembersLoginFragment
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity
import badges.BadgeView
import bandwidth.AppBandwidthMeter
import base.BaseActivity
import base.HomeFragment
import bookmarks.BookmarkManager
import cache.CacheStore
import carousel.Carousel
import castmodal.CastModalView
import config.ConfigStore
import content.AppStateEventSource
import content.ContentCache
import content.ContentRepository
import content.HeroView
import debug.DebugViewAdapter
import details.DetailsFragment
import deviceinfo.DeviceInfo
import devices.DevicesListTransaction
import devices.Transaction
import dialogs.ConfirmDialog
import dialogs.PinDialog
import emarsys.EmarsysHelper
import emarsys.EmarsysHelperImpl
import epg.AppDialog
import epg.BookmarkStore
import epg.EpgFragment
import favourites.FavouritesManager
import fingerprint.FingerprintController
import flavor.FlavorConstants
import heartbeat.HeartbeatTokenUseCase
import items.ItemFragment
import kotlinx.coroutines.CoroutineScope
import labels.AssetLabelsMapper
import app.norvator.tv.norvator.login.LoginActivity
import markers.StopMarkerController
import mirror.MirrorHandler
import network.NetworkReceiver
import notification.TranslatorHolder
import overlay.OverlayView
import parental.ParentalPinChecker
import cast.CastDeviceRepository
import playback.CastDialogModule
import playback.DrmManager
import playback.PlayerSubcomponent
import poster.PosterView
import products.ProductCatalog
import network.WebRequest
import profile.AccountFragment
import profile.ProfileFragment
import profile.ProfileScreen
import provision.NetworkState
import provision.ProvisionRepository
import recommendations.RecommendationComponent
import recommendations.RecommendationModule
import rows.RowFragment
import search.SearchView
import series.SeriesFragment
import session.LogOutUseCase
import smartlib.SmartLibManager
import statistics.PlaybackStatistics
import database.AppDatabase
import storage.UserAgentInterceptor
import subscriptions.EntitlementsController
import subscriptions.MsqBouquetController
import subscriptions.SessionStore
import subscriptions.SubscriptionStore
import subtitles.SubtitleView
import time.TimeProvider
import toolbar.ToolbarActivity
import tracks.TrackSelectionController
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.shorts.ShortsView
import viewholders.ItemViewHolder

/**
 * Provides app-wide objects and injects dependencies into platform classes.
 */
@UnstableApi
interface AppComponent {
    /**
     * Every property here is read-only for callers.
     */
    val application: Application
    /**
     * Typed only as CoroutineScope, so callers cannot see its dispatcher or job and should not
     * assume which lifecycle cancels it.
     */
    val coroutineScope: CoroutineScope

    /**
     * Content-side sources: a stream of app state events, the currently shown asset's info as a
     * flow, and a cache next to the repository that fills it.
     */
    val appStateEventSource: AppStateEventSource
    val currentAssetInfoFlow: CurrentAssetInfoFlow
    val contentCache: ContentCache
    val contentRepository: ContentRepository

    /**
     * The name userSession does not match its type; callers get an MsqBouquetController here,
     * while the SessionStore is exposed separately as sessionStore.
     */
    val userSession: MsqBouquetController
    val castDeviceRepository: CastDeviceRepository
    val sessionStore: SessionStore
    val subscriptionStore: SubscriptionStore
    val statsController: StatsController
    val assetLabelsMapper: AssetLabelsMapper
    val networkState: NetworkState
    /**
     * Exposed as the concrete DelegatingBooleanFlow type rather than a plain Boolean flow, so
     * consumers depend on that class directly.
     */
    val processResumedFlow: DelegatingBooleanFlow
    /**
     * Translator is offered directly here, and TranslatorHolder also has its own inject function
     * below.
     */
    val translator: Translator
    val permissionManager: PermissionManager
    val accountStore: AccountStore
    val adTracker: AdTracker
    val devicesListTransaction: DevicesListTransaction
    val productCatalog: ProductCatalog
    val sessionHelper: SessionHelper

    /**
     * Network status is reachable three ways: this receiver, networkState above, and the system
     * ConnectivityManager further down.
     */
    val networkReceiver: NetworkReceiver
    val debugViewAdapter: DebugViewAdapter
    val heartbeatTokenUseCase: HeartbeatTokenUseCase
    val userDataProvider: UserDataProvider
    val castMirrorController: CastMirrorController
    val bandwidthMeter: AppBandwidthMeter
    val playbackStatistics: PlaybackStatistics
    val webRequest: WebRequest
    val logOutUseCase: LogOutUseCase
    val mirrorHandler: MirrorHandler
    val eventTracker: EventTracker
    val viewTracker: ViewTracker
    /**
     * Named sharedPrefs but typed as the app's own Preferences class.
     */
    val sharedPrefs: Preferences
    /**
     * Media3 AnalyticsCollector, the listener object an ExoPlayer reports playback events to.
     */
    val analyticsCollector: AnalyticsCollector
    /**
     * account.AppComponent is a different interface that shares this one's simple name, which is
     * why it is written fully qualified; this property reaches that second graph from here.
     */
    val dataComponent: account.AppComponent

    /**
     * Exposed through the EmarsysHelper type, while the EmarsysHelperImpl class gets its own
     * members through injectEmarsysHelper below.
     */
    val emarsysClient: EmarsysHelper

    /**
     * DefaultRenderersFactory and LoadControl are the renderer and buffering inputs that
     * ExoPlayer.Builder accepts, so a player built from them shares this component's
     * configuration.
     */
    val renderersFactory: DefaultRenderersFactory
    val loadControl: LoadControl
    val cacheStore: CacheStore
    val fingerprintController: FingerprintController
    val transaction: Transaction
    val userAgentInterceptor: UserAgentInterceptor
    /**
     * Android system service for querying connectivity.
     */
    val connectivityManager: ConnectivityManager
    val appDatabase: AppDatabase

    val timeProvider: TimeProvider
    val appName: AppName
    val cuePoints: AssetCuePoints
    val bookmarkManager: BookmarkManager
    /**
     * Player setup pieces sit together here: cue points for assets, bookmarks for resume
     * positions, and a factory for media parameters.
     */
    val mediaParametersFactory: MediaParametersFactory

    val assetDataCollector: AssetDataCollector

    val bookmarkStore: BookmarkStore
    val favouritesManager: FavouritesManager
    /**
     * Parental PIN checks sit beside bookmarks and favourites, and PinDialog has its own inject
     * function below.
     */
    val parentalPinChecker: ParentalPinChecker

    val drmManager: DrmManager
    val deviceInfo: DeviceInfo
    val provisionRepository: ProvisionRepository

    /**
     * Media3 AudioAttributes describe content type and usage, which a player uses for audio focus
     * and routing.
     */
    val audioAttributes: AudioAttributes
    val flavorConstants: FlavorConstants
    val configStore: ConfigStore

    /**
     * Track selection and stop markers are exposed as controllers, so player screens and
     * AudioTextTrackSelectionView can use the same objects the component hands out.
     */
    val trackSelectionController: TrackSelectionController
    val stopMarkerController: StopMarkerController

    val entitlementsController: EntitlementsController
    val smartLibManager: SmartLibManager

    /**
     * Each inject function fills in an object created outside this component, such as an activity,
     * fragment, view or service. Call it before that object reads its injected members.
     */
    fun injectSplash(activity: SplashActivity)
    /**
     * Each target type has its own function name, so a call site picks the method by name and
     * never relies on overload resolution; supporting a new platform class means adding a function
     * here.
     */
    fun injectTopToolbar(view: TopComponentToolbar)
    fun injectDetailsTarget(target: DetailsTarget)
    fun injectProfileFragment(fragment: ProfileFragment)
    fun injectItemFragment(fragment: ItemFragment)
    fun injectDownloadQuality(view: DownloadQualityView)
    fun injectDetailsFragment(fragment: DetailsFragment)
    /**
     * A holder object, not a screen, filled the same way as views.
     */
    fun injectTranslatorHolder(holder: TranslatorHolder)
    fun injectTrackSelection(view: AudioTextTrackSelectionView)
    fun injectLoginActivity(activity: LoginActivity)
    fun injectOfflinePlayer(activity: OfflinePlayerActivity)
    fun injectRowFragment(fragment: RowFragment)
    fun injectCastController(controller: CastController)
    fun injectAccountFragment(fragment: AccountFragment)
    fun injectViewHolder(viewHolder: ItemViewHolder)
    fun injectNoConnection(activity: NoConnectionActivity)
    fun injectEpgFragment(fragment: EpgFragment)
    /**
     * The parameter is named fragment, but the declared type is ProfileScreen, separate from
     * ProfileFragment above.
     */
    fun injectProfileScreen(fragment: ProfileScreen)
    fun injectMembersLoginFragment(fragment: MembersLoginFragment)
    fun injectConfirmDialog(dialog: ConfirmDialog)
    fun injectBaseActivity(activity: BaseActivity)
    fun injectHomeFragment(fragment: HomeFragment)
    fun injectPosterView(view: PosterView)
    fun injectSearchView(view: SearchView)
    fun injectShortsView(shortsView: ShortsView)
    fun injectMembersFragment(fragment: MembersFragment)
    fun injectSettingsPresenter(presenter: SettingsPresenter)
    fun injectToolbarActivity(toolbarActivity: ToolbarActivity)
    fun injectSlotMachineView(view: SlotMachineGuideProgramsItemView)
    fun injectPhantomPlayer(activity: PhantomPlayerActivity)
    fun injectForceUpdate(activity: ForceUpdateActivity)
    fun injectCastView(view: CastView)
    /**
     * Unlike its neighbours, this returns a value: it takes a RecommendationModule and hands back
     * a RecommendationComponent instead of filling an argument.
     */
    fun createRecommendationComponent(module: RecommendationModule): RecommendationComponent
    /**
     * The broadcast receiver is created by the system when a broadcast arrives, so this call is
     * its way to get members.
     */
    fun injectNotificationReceiver(broadcastReceiver: NotificationReceiver)
    fun injectHeroView(view: HeroView)
    /**
     * Takes the implementation class, while callers of emarsysClient see only the EmarsysHelper
     * type.
     */
    fun injectEmarsysHelper(emarsysHelperImpl: EmarsysHelperImpl)
    fun injectPlayerToolbar(view: PlayerToolbarView)
    fun injectDialog(dialog: AppDialog)
    fun injectSsoLogin(activity: SSOLoginActivity)
    fun injectDiscoveryRow(view: DiscoveryRowView)
    fun injectSubtitleView(view: SubtitleView)
    fun injectScannerInformation(activity: ScannerInformationActivity)
    fun injectMembersDialogFragment(fragment: MembersDialogFragment)
    fun injectDownloadBottomSheet(fragment: DownloadBottomSheet)
    fun injectAssetRowView(view: AssetRowView)
    /**
     * Services are instantiated by Android, so the download service and the messaging service
     * further down get their members only through these calls.
     */
    fun injectDownloadService(service: NorvatorDownloadService)
    fun injectWebPage(activity: WebPageActivity)
    fun injectBadgeView(view: BadgeView)
    /**
     * ExoProvider is a non-UI helper, injected like the views around it.
     */
    fun injectExoProvider(provider: ExoProvider)
    fun injectOverlayView(view: OverlayView)
    fun injectPinDialog(fragment: PinDialog)
    fun injectExpertMode(view: ExpertModeView)
    fun injectMessagingService(service: MyFirebaseMessagingService)
    fun injectBingeView(view: BingeWatchingView)
    fun injectSuggestionsView(view: SuggestionsView)
    fun injectCarousel(view: Carousel)
    fun injectGuideFragment(fragment: GuideFragment)
    fun injectSeriesFragment(fragment: SeriesFragment)
    fun injectPlayerControls(view: PlayerControlsView)
    fun injectSeekView(view: TenSecSeekView)
    fun injectSettingsScreen(fragment: SettingsFragment)
    /**
     * The parameter name modalCastView differs from the type CastModalView; only the type matters
     * to callers.
     */
    fun injectCastModal(modalCastView: CastModalView)

    //modules
    fun createPlayerSubcomponent(module: CastDialogModule): PlayerSubcomponent
}
