/*
 * Wires the objects a PlayerActivity needs and injects them into it. The builder collects four
 * required modules and the parent AppComponent, and fills in defaults for two optional modules;
 * build() returns a PlayerInjector whose inject() fills the activity. The constructor calls
 * initialize, which makes one Provider per dependency. Providers backed by the player's own
 * modules are wrapped in DoubleCheck, so each object is created once per component instance.
 * Providers backed by the parent component call its getter again on every get(). Within one
 * component, the view model, both EPG watchers and the blackouts manager share one memoized
 * PlayerTransaction and are handed the same scope provider.
 */
package app.player.di;

import android.app.Application;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import account.PermissionManager;

import app.dialog.AssetDataCollector;
import app.dialog.DelegatingBooleanFlow;
import app.dialog.CurrentAssetInfoFlow;

import app.di.AppComponent;

import app.player.PlayerController;

import app.player2.OnlinePlayerViewModelFactory;
import app.player2.PlayerActivityInjector;
import app.player2.PlayerViewModel;

import app.prefs.Preferences;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.player.ui.PlayerActivity;
import app.norvator.tv.norvator.playback.exo2.ExoTrackProvider;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Locale;

import javax.inject.Provider;

import bandwidth.AppBandwidthMeter;
import blackouts.BlackoutsManager;
import blackouts.BlackoutsManagerFactory;
import bookmarks.BookmarkManager;
import cast.CastDeviceRepository;
import playback.PlayerSubcomponent;
import playback.CastDialogModule;
import playback.CastDialogModuleFactory;
import playback.CastDialogProvider;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import debug.DebugViewAdapter;
import epg.ChangeEpgForChannelWatcher;
import epg.ChangeEpgForRestartWatcher;
import favourites.FavouritesManager;
import fingerprint.FingerprintController;
import flavor.FlavorConstants;
import heartbeat.HeartbeatTokenUseCase;
import database.AppDatabase;
import storage.UserAgentInterceptor;
import content.AppStateEventSource;
import session.LogOutUseCase;
import labels.AssetLabelsMapper;
import devices.DevicesListTransaction;
import devices.Transaction;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import markers.StopMarkerController;
import okhttp3.Interceptor;
import playback.PlayerTransaction;
import subscriptions.EntitlementsController;
import subscriptions.MsqBouquetController;
import webapi.TvApi;
import network.NetworkReceiver;
import parental.ParentalPinChecker;
import provision.ProvisionRepository;
import statistics.PlaybackStatistics;
import tracks.TrackSelectionController;

public final class DaggerPlayerComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters may be called in any order, and a later call replaces an earlier value. There is no
     * setter for expertModeModule, so build() always supplies a new default ExpertModeModule.
     */
    public static final class Builder {
        private AppComponent exApplicationComponent;

        private CastDialogModule castDialogModule;

        private ExpertModeModule expertModeModule;

        private ExoPlayerControllerModule exoPlayerControllerModule;

        private PlayerApiModule playerApiModule;

        private PlayerModule playerModule;

        private Builder() {
        }

        /**
         * Required pieces are checked in this order: playerModule, exoPlayerControllerModule,
         * castDialogModule, exApplicationComponent. The first missing one makes
         * checkBuilderRequirement throw IllegalStateException. For example, a builder given only
         * playerModule and exApplicationComponent fails on ExoPlayerControllerModule and never
         * reaches CastDialogModule. Each build() makes a new PlayerComponentImpl with its own
         * memoized objects. The defaulted modules are written back into the builder, so a second
         * build() reuses those module instances.
         */
        public PlayerInjector build() {
            Preconditions.checkBuilderRequirement(playerModule, PlayerModule.class);
            // PlayerApiModule is optional because a no-argument instance is acceptable here. The
            // default is stored back into the builder, not only passed on.
            if (playerApiModule == null) {
                this.playerApiModule = new PlayerApiModule();
            }
            Preconditions.checkBuilderRequirement(exoPlayerControllerModule, ExoPlayerControllerModule.class);
            Preconditions.checkBuilderRequirement(castDialogModule, CastDialogModule.class);
            // ExpertModeModule is only reached through this default, since the builder has no
            // setter for it.
            if (expertModeModule == null) {
                this.expertModeModule = new ExpertModeModule();
            }
            Preconditions.checkBuilderRequirement(exApplicationComponent, AppComponent.class);
            return new PlayerComponentImpl(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponent);
        }

        /**
         * Null is rejected with NullPointerException at the setter itself, so a bad argument fails
         * here rather than later in build().
         */
        public Builder castDialogModule(CastDialogModule castDialogModule) {
            this.castDialogModule = Preconditions.checkNotNull(castDialogModule);
            return this;
        }

        /**
         * The parent component is required; nearly every provider in PlayerComponentImpl and
         * several direct reads in injectPlayerActivity delegate to it.
         */
        public Builder exApplicationComponent(AppComponent exApplicationComponent) {
            this.exApplicationComponent = Preconditions.checkNotNull(exApplicationComponent);
            return this;
        }

        public Builder exoPlayerControllerModule(ExoPlayerControllerModule exoPlayerControllerModule) {
            this.exoPlayerControllerModule = Preconditions.checkNotNull(exoPlayerControllerModule);
            return this;
        }

        public Builder playerApiModule(PlayerApiModule playerApiModule) {
            this.playerApiModule = Preconditions.checkNotNull(playerApiModule);
            return this;
        }

        public Builder playerModule(PlayerModule playerModule) {
            this.playerModule = Preconditions.checkNotNull(playerModule);
            return this;
        }
    }

    /**
     * One instance owns one set of memoized objects. If two activities are injected through the
     * same instance, both receive the same PlayerController, view model, ExoPlayers, watchers and
     * blackouts manager. A fresh set requires a fresh build().
     */
    private static final class PlayerComponentImpl implements PlayerInjector {
        /**
         * Kept as a field because injectPlayerActivity and castDialogComponent read the parent
         * directly on every injection, in addition to the pass-through providers that hold their
         * own reference.
         */
        private final AppComponent exApplicationComponent;

        /**
         * This is the only module stored as a field, because castDialogComponent() rebuilds from
         * it on each injection. The other modules are used only inside initialize.
         */
        private final CastDialogModule castDialogModule;

        private final PlayerComponentImpl playerComponentImpl = this;

        /**
         * The provider fields are assigned only in initialize, which the constructor runs, so all
         * of them are set before inject can be called. Those wrapped in DoubleCheck cache their
         * first result for the life of this component; the rest are uncached pass-throughs to the
         * parent.
         */
        private Provider<BlackoutsManager> blackoutsManagerProvider;

        private Provider<AppStateEventSource> getAppStateEventProvider;

        private Provider<Application> getApplicationContextProvider;

        private Provider<AssetCuePoints> getAssetCuePointsProvider;

        private Provider<AssetDataCollector> getAssetDataCollectorProvider;

        private Provider<AudioAttributes> getAudioAttributesProvider;

        private Provider<BookmarkManager> getBookmarkManagerProvider;

        private Provider<CastDeviceRepository> getCastDeviceRepositoryProvider;

        private Provider<AnalyticsCollector> getCollectorProvider;

        private Provider<ConnectivityManager> getConnectivityManagerProvider;

        /**
         * Typed as account.AppComponent, which is a different type from the app.di.AppComponent
         * held in exApplicationComponent; the fully qualified name avoids the clash with the
         * import.
         */
        private Provider<account.AppComponent> getDataComponentProvider;

        private Provider<DebugViewAdapter> getDebugViewAdapterProvider;

        private Provider<DevicesListTransaction> getDevicesListTransactionProvider;

        private Provider<FavouritesManager> getFavouritesManagerProvider;

        private Provider<FingerprintController> getFingerprintControllerProvider;

        private Provider<FlavorConstants> getFlavorConstantsProvider;

        private Provider<HeartbeatTokenUseCase> getHeartbeatTokenUseCaseProvider;

        private Provider<AssetLabelsMapper> getLiveThumbnailsAndAssetLabelsMapperProvider;

        private Provider<LoadControl> getLoadControlProvider;

        private Provider<LogOutUseCase> getLogOutUseCaseProvider;

        private Provider<MediaParametersFactory> getMediaParametersFactoryProvider;

        private Provider<MsqBouquetController> getMsqBouquetControllerProvider;

        private Provider<EntitlementsController> getMsqEntitlementsControllerProvider;

        private Provider<NetworkReceiver> getNetworkReceiverProvider;

        private Provider<ParentalPinChecker> getParentalPinCheckerProvider;

        private Provider<PermissionManager> getPermissionManagerProvider;

        private Provider<CurrentAssetInfoFlow> getCurrentAssetInfoFlowProvider;

        private Provider<PlaybackStatistics> getPlaybackStatisticsProvider;

        private Provider<ProvisionRepository> getProvisionRepositoryProvider;

        private Provider<DefaultRenderersFactory> getRenderersFactoryProvider;

        private Provider<CoroutineScope> getScopeProvider;

        private Provider<Preferences> getSharedPrefsProvider;

        /**
         * Shared by three consumers: the main ExoPlayer module, the secondary ExoPlayer module and
         * the PlayerController module.
         */
        private Provider<AppBandwidthMeter> getNorvatorBandwidthMeterProvider;

        private Provider<StatsController> getStatsControllerProvider;

        private Provider<StopMarkerController> getStopMarkerControllerProvider;

        /**
         * Despite the interceptor name, this provider yields the AppDatabase that the parent
         * returns from getAppDatabase().
         */
        private Provider<AppDatabase> getTokenInterceptorProvider;

        private Provider<TrackSelectionController> getTrackSelectionControllerProvider;

        private Provider<Transaction> getTransactionProvider;

        private Provider<UserAgentInterceptor> getUserAgentInterceptorProvider;

        private Provider<DelegatingBooleanFlow> isProcessResumedFlowProvider;

        private Provider<PlayerViewModel> onlinePlayerViewModelProvider;

        private Provider<AudioManager> provideAudioManagerProvider;

        private Provider<ChangeEpgForChannelWatcher> provideChangeEpgForChannelWatcherProvider;

        private Provider<ChangeEpgForRestartWatcher> provideChangeEpgForRestartWatcherProvider;

        /**
         * Main player, built by ExoPlayerModule; the field below holds a second, separately built
         * ExoPlayer from SecondaryExoPlayerModule, and PlayerController receives both.
         */
        private Provider<ExoPlayer> provideExoPlayerProvider;

        private Provider<ExoPlayer> provideExoPlayerProvider2;

        private Provider<Interceptor> provideLoggingInterceptorProvider;

        /**
         * Read-only media URL flow, derived from the mutable flow provider below. ExoPlayerModule
         * takes this flow, while the view model takes the mutable one.
         */
        private Provider<StateFlow<AssetMediaUrl>> provideMediaUrlProvider;

        private Provider<MutableStateFlow<AssetMediaUrl>> provideMutableMediaUrlProvider;

        private Provider<StateFlow<Locale>> providePlayerAppLocaleProvider;

        private Provider<PlayerController> providePlayerControllerProvider;

        /**
         * Not wrapped in DoubleCheck. Each get() goes back to TvApiModule and reads the current
         * flavor constants.
         */
        private Provider<String> provideTVAPIBaseUrlProvider;

        private Provider<ExoTrackProvider> provideTrackProvider;

        private Provider<TvApi> providesPlayerApiProvider;

        private Provider<PlayerTransaction> providesPlayerTransactionProvider;

        /**
         * The parameters are handed straight to initialize, which must finish before any inject,
         * because inject only reads provider fields.
         */
        private PlayerComponentImpl(PlayerModule playerModuleParam, PlayerApiModule playerApiModuleParam, ExoPlayerControllerModule exoPlayerControllerModuleParam, CastDialogModule castDialogModuleParam, ExpertModeModule expertModeModuleParam, AppComponent exApplicationComponentParam) {
            this.exApplicationComponent = exApplicationComponentParam;
            this.castDialogModule = castDialogModuleParam;
            initialize(playerModuleParam, playerApiModuleParam, exoPlayerControllerModuleParam, castDialogModuleParam, expertModeModuleParam, exApplicationComponentParam);
        }

        // Built fresh on every call, it is not cached like the providers below.
        private PlayerSubcomponent castDialogComponent() {
            return CastDialogModuleFactory.create(castDialogModule, Preconditions.checkNotNullFromComponent(exApplicationComponent.getDrmManager()), CastDialogProvider.create(castDialogModule), Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
        }

        // Providers are created in dependency order, as later factories take earlier providers.
        private void initialize(final PlayerModule playerModuleParam,
                                final PlayerApiModule playerApiModuleParam,
                                final ExoPlayerControllerModule exoPlayerControllerModuleParam,
                                final CastDialogModule castDialogModuleParam,
                                final ExpertModeModule expertModeModuleParam, final AppComponent exApplicationComponentParam) {
            // Creating a pass-through provider calls nothing on the parent. The first parent call
            // happens at the first get(), so a parent getter that returns null surfaces only at
            // that point.
            this.getNorvatorBandwidthMeterProvider = new BandwidthMeterProvider(exApplicationComponentParam);
            this.getRenderersFactoryProvider = new RenderersFactoryProvider(exApplicationComponentParam);
            this.getTrackSelectionControllerProvider = new TrackSelectionControllerProvider(exApplicationComponentParam);
            // Memoized and passed both to ExoPlayerModule and to PlayerControllerModule, so the
            // main player and the controller are handed the same ExoTrackProvider within one
            // component.
            this.provideTrackProvider = DoubleCheck.provider(ExoTrackProviderModule.create(exoPlayerControllerModuleParam, getTrackSelectionControllerProvider));
            this.getLoadControlProvider = new LoadControlProvider(exApplicationComponentParam);
            this.getCollectorProvider = new CollectorProvider(exApplicationComponentParam);
            this.getAudioAttributesProvider = new AudioAttributesProvider(exApplicationComponentParam);
            // The mutable media-URL flow is memoized, so MediaUrlModule and the view model factory
            // at the end of initialize are both handed a provider rooted in this one instance.
            this.provideMutableMediaUrlProvider = DoubleCheck.provider(MutableMediaUrlModule.create(playerModuleParam));
            this.provideMediaUrlProvider = DoubleCheck.provider(MediaUrlModule.create(playerModuleParam, provideMutableMediaUrlProvider));
            // DoubleCheck defers construction to the first get(). Later calls return the same
            // ExoPlayer, even though the bandwidth meter, renderers factory, load control and
            // collector providers it takes are uncached.
            this.provideExoPlayerProvider = DoubleCheck.provider(ExoPlayerModule.create(exoPlayerControllerModuleParam, getNorvatorBandwidthMeterProvider, getRenderersFactoryProvider, provideTrackProvider, getLoadControlProvider, getCollectorProvider, getAudioAttributesProvider, provideMediaUrlProvider));
            this.getStopMarkerControllerProvider = new StopMarkerControllerProvider(exApplicationComponentParam);
            this.getMsqBouquetControllerProvider = new MsqBouquetControllerProvider(exApplicationComponentParam);
            this.getScopeProvider = new ScopeProvider(exApplicationComponentParam);
            this.getAssetCuePointsProvider = new AssetCuePointsProvider(exApplicationComponentParam);
            this.getStatsControllerProvider = new StatsControllerProvider(exApplicationComponentParam);
            this.getPlaybackStatisticsProvider = new PlaybackStatisticsProvider(exApplicationComponentParam);
            this.getSharedPrefsProvider = new SharedPrefsProvider(exApplicationComponentParam);
            this.getDebugViewAdapterProvider = new DebugViewAdapterProvider(exApplicationComponentParam);
            this.getConnectivityManagerProvider = new ConnectivityManagerProvider(exApplicationComponentParam);
            this.getApplicationContextProvider = new ApplicationContextProvider(exApplicationComponentParam);
            // The secondary player is built from ExpertModeModule with the application context and
            // stats controller. It does not take the track provider, audio attributes or media URL
            // flow that the main player uses.
            this.provideExoPlayerProvider2 = DoubleCheck.provider(SecondaryExoPlayerModule.create(expertModeModuleParam, getApplicationContextProvider, getNorvatorBandwidthMeterProvider, getRenderersFactoryProvider, getStatsControllerProvider, getLoadControlProvider, getCollectorProvider));
            this.getFavouritesManagerProvider = new FavouritesManagerProvider(exApplicationComponentParam);
            // The controller takes both memoized ExoPlayer providers, the shared track provider
            // and eleven parent-backed providers, so all of these must already be assigned at this
            // point.
            this.providePlayerControllerProvider = DoubleCheck.provider(PlayerControllerModule.create(exoPlayerControllerModuleParam, provideExoPlayerProvider, getNorvatorBandwidthMeterProvider, getStopMarkerControllerProvider, getMsqBouquetControllerProvider, getScopeProvider, getAssetCuePointsProvider, getStatsControllerProvider, getPlaybackStatisticsProvider, getSharedPrefsProvider, getDebugViewAdapterProvider, getConnectivityManagerProvider, provideTrackProvider, provideExoPlayerProvider2, getFavouritesManagerProvider));
            this.getDataComponentProvider = new DataComponentProvider(exApplicationComponentParam);
            // LoggingModule receives the account-side data component, not the app-level parent.
            this.provideLoggingInterceptorProvider = DoubleCheck.provider(LoggingModule.create(playerModuleParam, getDataComponentProvider));
            this.getUserAgentInterceptorProvider = new UserAgentInterceptorProvider(exApplicationComponentParam);
            this.getTokenInterceptorProvider = new TokenInterceptorProvider(exApplicationComponentParam);
            this.getFlavorConstantsProvider = new FlavorConstantsProvider(exApplicationComponentParam);
            // Its only consumer here is PlayerApiModuleFactory on the next line, whose result is
            // memoized.
            this.provideTVAPIBaseUrlProvider = TvApiModule.create(playerModuleParam, getFlavorConstantsProvider, getSharedPrefsProvider);
            // The memoized TvApi takes the logging interceptor, the user-agent interceptor, the
            // AppDatabase provider and the base-URL provider, in that order.
            this.providesPlayerApiProvider = DoubleCheck.provider(PlayerApiModuleFactory.create(playerApiModuleParam, provideLoggingInterceptorProvider, getUserAgentInterceptorProvider, getTokenInterceptorProvider, provideTVAPIBaseUrlProvider));
            // This single PlayerTransaction per component is passed to the view model factory,
            // both EPG watcher modules and the blackouts manager factory below.
            this.providesPlayerTransactionProvider = DoubleCheck.provider(PlayerTransactionModule.create(playerApiModuleParam, providesPlayerApiProvider, getSharedPrefsProvider));
            this.getBookmarkManagerProvider = new BookmarkManagerProvider(exApplicationComponentParam);
            this.getAssetDataCollectorProvider = new AssetDataCollectorProvider(exApplicationComponentParam);
            this.getParentalPinCheckerProvider = new ParentalPinCheckerProvider(exApplicationComponentParam);
            this.getDevicesListTransactionProvider = new DevicesListTransactionProvider(exApplicationComponentParam);
            this.getTransactionProvider = new TransactionProvider(exApplicationComponentParam);
            this.getLogOutUseCaseProvider = new LogOutUseCaseProvider(exApplicationComponentParam);
            this.getFingerprintControllerProvider = new FingerprintControllerProvider(exApplicationComponentParam);
            this.getPermissionManagerProvider = new PermissionManagerProvider(exApplicationComponentParam);
            this.getMediaParametersFactoryProvider = new MediaParametersFactoryProvider(exApplicationComponentParam);
            this.getLiveThumbnailsAndAssetLabelsMapperProvider = new LiveThumbnailsAndAssetLabelsMapperProvider(exApplicationComponentParam);
            this.getHeartbeatTokenUseCaseProvider = new HeartbeatTokenUseCaseProvider(exApplicationComponentParam);
            this.getNetworkReceiverProvider = new NetworkReceiverProvider(exApplicationComponentParam);
            this.getProvisionRepositoryProvider = new ProvisionRepositoryProvider(exApplicationComponentParam);
            this.getCurrentAssetInfoFlowProvider = new CurrentAssetInfoFlowProvider(exApplicationComponentParam);
            this.getMsqEntitlementsControllerProvider = new MsqEntitlementsControllerProvider(exApplicationComponentParam);
            // The locale flow is derived from preferences and memoized; within this component it
            // is passed only to the view model factory.
            this.providePlayerAppLocaleProvider = DoubleCheck.provider(PlayerAppLocaleModule.create(playerModuleParam, getSharedPrefsProvider));
            this.getCastDeviceRepositoryProvider = new CastDeviceRepositoryProvider(exApplicationComponentParam);
            this.getAppStateEventProvider = new AppStateEventProvider(exApplicationComponentParam);
            this.isProcessResumedFlowProvider = new IsProcessResumedFlowProvider(exApplicationComponentParam);
            // The view model is memoized per component, so repeated injections through the same
            // component set the same PlayerViewModel. Its factory takes twenty-six providers,
            // mostly parent pass-throughs, plus the memoized transaction, mutable media URL flow
            // and locale flow.
            this.onlinePlayerViewModelProvider = DoubleCheck.provider(OnlinePlayerViewModelFactory.create(providesPlayerTransactionProvider, getConnectivityManagerProvider, getBookmarkManagerProvider, getAssetDataCollectorProvider, getParentalPinCheckerProvider, getDevicesListTransactionProvider, getTransactionProvider, getLogOutUseCaseProvider, getFingerprintControllerProvider, getFlavorConstantsProvider, getFavouritesManagerProvider, getPermissionManagerProvider, provideMutableMediaUrlProvider, getMediaParametersFactoryProvider, getLiveThumbnailsAndAssetLabelsMapperProvider, getHeartbeatTokenUseCaseProvider, getDebugViewAdapterProvider, getNetworkReceiverProvider, getProvisionRepositoryProvider, getCurrentAssetInfoFlowProvider, getMsqEntitlementsControllerProvider, providePlayerAppLocaleProvider, getCastDeviceRepositoryProvider, getAppStateEventProvider, isProcessResumedFlowProvider, getSharedPrefsProvider));
            // AudioManager is obtained through the application-context provider and cached, so
            // later injections reuse the first result.
            this.provideAudioManagerProvider = DoubleCheck.provider(AudioManagerModule.create(playerModuleParam, getApplicationContextProvider));
            // The channel watcher also takes the process-resumed flow, which the restart watcher
            // on the next line does not.
            this.provideChangeEpgForChannelWatcherProvider = DoubleCheck.provider(ChangeEpgChannelModule.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider, isProcessResumedFlowProvider));
            this.provideChangeEpgForRestartWatcherProvider = DoubleCheck.provider(ChangeEpgRestartModule.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider));
            // BlackoutsManagerFactory takes no module argument, unlike the module-backed providers
            // above; it takes only the transaction and scope providers.
            this.blackoutsManagerProvider = DoubleCheck.provider(BlackoutsManagerFactory.create(providesPlayerTransactionProvider, getScopeProvider));
        }

        /**
         * Sets each dependency through PlayerActivityInjector and returns the same instance, so
         * callers may ignore the result. If a parent getter returns null,
         * checkNotNullFromComponent throws NullPointerException part-way through, and setters that
         * ran earlier in the method have already been applied to the activity.
         */
        @CanIgnoreReturnValue
        private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
            // Any construction cost or exception from PlayerControllerModule surfaces on the first
            // get() of this memoized provider, and this may be that first call.
            PlayerActivityInjector.setPlayerController(instance, providePlayerControllerProvider.get());
            PlayerActivityInjector.setPlayerViewModel(instance, onlinePlayerViewModelProvider.get());
            PlayerActivityInjector.setAudioManager(instance, provideAudioManagerProvider.get());
            // Read straight from the parent component on every injection and not cached here. The
            // same holds for the mirror handler, cast mirror controller, preferences, content
            // cache and debug view adapter below.
            PlayerActivityInjector.setTranslator(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
            PlayerActivityInjector.setChangeEpgForChannelWatcher(instance, provideChangeEpgForChannelWatcherProvider.get());
            PlayerActivityInjector.setChangeEpgForRestartWatcher(instance, provideChangeEpgForRestartWatcherProvider.get());
            PlayerActivityInjector.setMirrorHandler(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getMirrorHandler()));
            PlayerActivityInjector.setCastMirrorController(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getCastMirrorController()));
            // This reads the same parent getter that SharedPrefsProvider uses for the controller,
            // view model and API modules.
            PlayerActivityInjector.setPreferences(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs()));
            PlayerActivityInjector.setContentCache(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getContentCache()));
            // This is the same memoized instance the blackouts factory built from the shared
            // PlayerTransaction and scope.
            PlayerActivityInjector.setBlackoutsManager(instance, blackoutsManagerProvider.get());
            // Each injection gets its own PlayerSubcomponent, unlike the memoized objects above.
            PlayerActivityInjector.setCastDialogComponent(instance, castDialogComponent());
            // This reads the same parent getter that DebugViewAdapterProvider feeds to the
            // controller and view model.
            PlayerActivityInjector.setDebugViewAdapter(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getDebugViewAdapter()));
            return instance;
        }

        /**
         * The only public entry point of PlayerInjector here; it delegates to injectPlayerActivity
         * and discards the returned instance.
         */
        @Override
        public void inject(PlayerActivity activity) {
            injectPlayerActivity(activity);
        }

        /**
         * Every nested provider below has this shape. It holds the parent, and each get() calls
         * the parent's getter anew and throws NullPointerException if that returns null. Nothing
         * is cached here, so whether repeated calls yield one object depends on the parent. This
         * one feeds both ExoPlayer modules and the controller module.
         */
        private static final class BandwidthMeterProvider implements Provider<AppBandwidthMeter> {
            private final AppComponent exApplicationComponent;

            BandwidthMeterProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AppBandwidthMeter get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBandwidthMeter());
            }
        }

        /**
         * Passed to both the main and the secondary ExoPlayer modules.
         */
        private static final class RenderersFactoryProvider implements Provider<DefaultRenderersFactory> {
            private final AppComponent exApplicationComponent;

            RenderersFactoryProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DefaultRenderersFactory get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getRenderersFactory());
            }
        }

        /**
         * Although this pass-through is uncached, its only consumer here is the memoized
         * ExoTrackProvider, which holds the provider it was given.
         */
        private static final class TrackSelectionControllerProvider implements Provider<TrackSelectionController> {
            private final AppComponent exApplicationComponent;

            TrackSelectionControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public TrackSelectionController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTrackSelectionController());
            }
        }

        /**
         * Passed to both ExoPlayer modules, each of which receives this same provider.
         */
        private static final class LoadControlProvider implements Provider<LoadControl> {
            private final AppComponent exApplicationComponent;

            LoadControlProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public LoadControl get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLoadControl());
            }
        }

        /**
         * Passed to both ExoPlayer modules alongside the load control.
         */
        private static final class CollectorProvider implements Provider<AnalyticsCollector> {
            private final AppComponent exApplicationComponent;

            CollectorProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AnalyticsCollector get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAnalyticsCollector());
            }
        }

        /**
         * Used only by the main ExoPlayer module; the secondary player does not receive audio
         * attributes.
         */
        private static final class AudioAttributesProvider implements Provider<AudioAttributes> {
            private final AppComponent exApplicationComponent;

            AudioAttributesProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AudioAttributes get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAudioAttributes());
            }
        }

        /**
         * Consumed only by the PlayerController module.
         */
        private static final class StopMarkerControllerProvider implements Provider<StopMarkerController> {
            private final AppComponent exApplicationComponent;

            StopMarkerControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public StopMarkerController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getStopMarkerController());
            }
        }

        /**
         * Yields the object the parent returns from getUserSession(), typed here as
         * MsqBouquetController, and feeds only the controller module.
         */
        private static final class MsqBouquetControllerProvider implements Provider<MsqBouquetController> {
            private final AppComponent exApplicationComponent;

            MsqBouquetControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public MsqBouquetController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getUserSession());
            }
        }

        /**
         * This provider is handed to the PlayerController, both EPG watchers and the blackouts
         * manager.
         */
        private static final class ScopeProvider implements Provider<CoroutineScope> {
            private final AppComponent exApplicationComponent;

            ScopeProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CoroutineScope get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCoroutineScope());
            }
        }

        /**
         * Consumed only by the PlayerController module.
         */
        private static final class AssetCuePointsProvider implements Provider<AssetCuePoints> {
            private final AppComponent exApplicationComponent;

            AssetCuePointsProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetCuePoints get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCuePoints());
            }
        }

        /**
         * Passed to the secondary ExoPlayer module and to the PlayerController module.
         */
        private static final class StatsControllerProvider implements Provider<StatsController> {
            private final AppComponent exApplicationComponent;

            StatsControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public StatsController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getStatsController());
            }
        }

        /**
         * Consumed only by the PlayerController module.
         */
        private static final class PlaybackStatisticsProvider implements Provider<PlaybackStatistics> {
            private final AppComponent exApplicationComponent;

            PlaybackStatisticsProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public PlaybackStatistics get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPlaybackStatistics());
            }
        }

        /**
         * Consumers are TvApiModule, PlayerTransactionModule, PlayerAppLocaleModule, the view
         * model factory and the controller module. Because each get() re-reads the parent, every
         * one of these consumers asks the parent for preferences independently.
         */
        private static final class SharedPrefsProvider implements Provider<Preferences> {
            private final AppComponent exApplicationComponent;

            SharedPrefsProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public Preferences get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs());
            }
        }

        /**
         * Feeds the controller module and the view model factory; injectPlayerActivity also reads
         * the same parent getter directly.
         */
        private static final class DebugViewAdapterProvider implements Provider<DebugViewAdapter> {
            private final AppComponent exApplicationComponent;

            DebugViewAdapterProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DebugViewAdapter get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDebugViewAdapter());
            }
        }

        /**
         * Passed to both the controller module and the view model factory.
         */
        private static final class ConnectivityManagerProvider implements Provider<ConnectivityManager> {
            private final AppComponent exApplicationComponent;

            ConnectivityManagerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ConnectivityManager get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getConnectivityManager());
            }
        }

        /**
         * Used by the secondary ExoPlayer module and by AudioManagerModule.
         */
        private static final class ApplicationContextProvider implements Provider<Application> {
            private final AppComponent exApplicationComponent;

            ApplicationContextProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public Application get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getApplication());
            }
        }

        /**
         * Passed to both the controller module and the view model factory.
         */
        private static final class FavouritesManagerProvider implements Provider<FavouritesManager> {
            private final AppComponent exApplicationComponent;

            FavouritesManagerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FavouritesManager get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFavouritesManager());
            }
        }

        /**
         * Returns the account-side component type, distinct from the app.di.AppComponent it reads
         * from; only LoggingModule consumes it.
         */
        private static final class DataComponentProvider implements Provider<account.AppComponent> {
            private final AppComponent exApplicationComponent;

            DataComponentProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public account.AppComponent get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDataComponent());
            }
        }

        /**
         * Consumed only by PlayerApiModuleFactory when the memoized TvApi is built.
         */
        private static final class UserAgentInterceptorProvider implements Provider<UserAgentInterceptor> {
            private final AppComponent exApplicationComponent;

            UserAgentInterceptorProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public UserAgentInterceptor get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getUserAgentInterceptor());
            }
        }

        /**
         * Yields the AppDatabase from getAppDatabase() and is passed to PlayerApiModuleFactory in
         * the slot after the user-agent interceptor.
         */
        private static final class TokenInterceptorProvider implements Provider<AppDatabase> {
            private final AppComponent exApplicationComponent;

            TokenInterceptorProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AppDatabase get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAppDatabase());
            }
        }

        /**
         * Consumed by TvApiModule for the base URL and by the view model factory.
         */
        private static final class FlavorConstantsProvider implements Provider<FlavorConstants> {
            private final AppComponent exApplicationComponent;

            FlavorConstantsProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FlavorConstants get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFlavorConstants());
            }
        }

        /**
         * This and the following providers through the app-state event source are passed only to
         * the view model factory.
         */
        private static final class BookmarkManagerProvider implements Provider<BookmarkManager> {
            private final AppComponent exApplicationComponent;

            BookmarkManagerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public BookmarkManager get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBookmarkManager());
            }
        }

        private static final class AssetDataCollectorProvider implements Provider<AssetDataCollector> {
            private final AppComponent exApplicationComponent;

            AssetDataCollectorProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetDataCollector get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetDataCollector());
            }
        }

        private static final class ParentalPinCheckerProvider implements Provider<ParentalPinChecker> {
            private final AppComponent exApplicationComponent;

            ParentalPinCheckerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ParentalPinChecker get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getParentalPinChecker());
            }
        }

        /**
         * Consumed only by the view model factory, next to the general Transaction provider that
         * follows.
         */
        private static final class DevicesListTransactionProvider implements Provider<DevicesListTransaction> {
            private final AppComponent exApplicationComponent;

            DevicesListTransactionProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DevicesListTransaction get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDevicesListTransaction());
            }
        }

        private static final class TransactionProvider implements Provider<Transaction> {
            private final AppComponent exApplicationComponent;

            TransactionProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public Transaction get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTransaction());
            }
        }

        private static final class LogOutUseCaseProvider implements Provider<LogOutUseCase> {
            private final AppComponent exApplicationComponent;

            LogOutUseCaseProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public LogOutUseCase get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLogOutUseCase());
            }
        }

        private static final class FingerprintControllerProvider implements Provider<FingerprintController> {
            private final AppComponent exApplicationComponent;

            FingerprintControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FingerprintController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFingerprintController());
            }
        }

        private static final class PermissionManagerProvider implements Provider<PermissionManager> {
            private final AppComponent exApplicationComponent;

            PermissionManagerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public PermissionManager get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPermissionManager());
            }
        }

        /**
         * Consumed only by the view model factory, next to the mutable media URL flow.
         */
        private static final class MediaParametersFactoryProvider implements Provider<MediaParametersFactory> {
            private final AppComponent exApplicationComponent;

            MediaParametersFactoryProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public MediaParametersFactory get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMediaParametersFactory());
            }
        }

        /**
         * Yields the object from getAssetLabelsMapper(); consumed only by the view model factory.
         */
        private static final class LiveThumbnailsAndAssetLabelsMapperProvider implements Provider<AssetLabelsMapper> {
            private final AppComponent exApplicationComponent;

            LiveThumbnailsAndAssetLabelsMapperProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetLabelsMapper get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetLabelsMapper());
            }
        }

        private static final class HeartbeatTokenUseCaseProvider implements Provider<HeartbeatTokenUseCase> {
            private final AppComponent exApplicationComponent;

            HeartbeatTokenUseCaseProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public HeartbeatTokenUseCase get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getHeartbeatTokenUseCase());
            }
        }

        private static final class NetworkReceiverProvider implements Provider<NetworkReceiver> {
            private final AppComponent exApplicationComponent;

            NetworkReceiverProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public NetworkReceiver get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getNetworkReceiver());
            }
        }

        /**
         * Consumed only by the view model factory.
         */
        private static final class ProvisionRepositoryProvider implements Provider<ProvisionRepository> {
            private final AppComponent exApplicationComponent;

            ProvisionRepositoryProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ProvisionRepository get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getProvisionRepository());
            }
        }

        private static final class CurrentAssetInfoFlowProvider implements Provider<CurrentAssetInfoFlow> {
            private final AppComponent exApplicationComponent;

            CurrentAssetInfoFlowProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CurrentAssetInfoFlow get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCurrentAssetInfoFlow());
            }
        }

        /**
         * Yields the object from getEntitlementsController(); consumed only by the view model
         * factory.
         */
        private static final class MsqEntitlementsControllerProvider implements Provider<EntitlementsController> {
            private final AppComponent exApplicationComponent;

            MsqEntitlementsControllerProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public EntitlementsController get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getEntitlementsController());
            }
        }

        /**
         * Consumed only by the view model factory.
         */
        private static final class CastDeviceRepositoryProvider implements Provider<CastDeviceRepository> {
            private final AppComponent exApplicationComponent;

            CastDeviceRepositoryProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CastDeviceRepository get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCastDeviceRepository());
            }
        }

        private static final class AppStateEventProvider implements Provider<AppStateEventSource> {
            private final AppComponent exApplicationComponent;

            AppStateEventProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AppStateEventSource get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAppStateEventSource());
            }
        }

        /**
         * Yields the parent's getProcessResumedFlow() result. Passed to the view model factory and
         * to the channel EPG watcher, but not to the restart watcher.
         */
        private static final class IsProcessResumedFlowProvider implements Provider<DelegatingBooleanFlow> {
            private final AppComponent exApplicationComponent;

            IsProcessResumedFlowProvider(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DelegatingBooleanFlow get() {
                return Preconditions.checkNotNullFromComponent(exApplicationComponent.getProcessResumedFlow());
            }
        }
    }
}
