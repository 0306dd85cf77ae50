/*
 * Exposes each player binding as a dagger Factory built by a static create method, so a component
 * can wire the player graph from these. Each factory holds its module and Providers and does
 * nothing until get() is called. Then it pulls just the inputs its module method needs and calls
 * that method, so nothing is cached here and every get() builds afresh. The providers feed one
 * another: the media URL flows, the ExoPlayer, the controller, the API and its transaction.
 */
package app.player.di

import android.app.Application
import android.net.ConnectivityManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import app.dialog.DelegatingBooleanFlow
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.playback.exo2.ExoTrackProvider
import app.prefs.Preferences
import bandwidth.AppBandwidthMeter
import dagger.internal.Factory
import debug.DebugViewAdapter
import favourites.FavouritesManager
import flavor.FlavorConstants
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import markers.StopMarkerController
import okhttp3.Interceptor
import playback.PlayerTransaction
import statistics.PlaybackStatistics
import subscriptions.MsqBouquetController
import tracks.TrackSelectionController
import webapi.TvApi

// The player component's factories: each gets its module's object from the sources it is handed; a module takes those it uses.

object ExoTrackProviderModule {
    @JvmStatic
    fun create(module: ExoPlayerControllerModule, trackSelectionController: Provider<TrackSelectionController>) =
        Factory { module.provideTrackProvider() }
}

object MutableMediaUrlModule {
    /**
     * Every get() yields a new MutableStateFlow holding null.
     */
    @JvmStatic
    fun create(module: PlayerModule) = Factory { module.provideMutableMediaUrl() }
}

/**
 * Returns the flow that mutableMediaUrl gives, as read-only, so readers see writes only when both
 * sides get the same instance from that provider.
 */
object MediaUrlModule {
    @JvmStatic
    fun create(module: PlayerModule, mutableMediaUrl: Provider<MutableStateFlow<AssetMediaUrl?>>) =
        Factory { module.provideMediaUrl(mutableMediaUrl.get()) }
}

/**
 * Media3 marks these APIs unstable; this annotation opts the factory in, and its users must opt in
 * too.
 */
@UnstableApi
object ExoPlayerModule {
    /**
     * Every get() builds a new ExoPlayer, which its owner must release; the track provider's
     * selector and the audio attributes are passed along.
     */
    @JvmStatic
    fun create(module: ExoPlayerControllerModule, bandwidthMeter: Provider<AppBandwidthMeter>, renderersFactory: Provider<DefaultRenderersFactory>,
               trackProvider: Provider<ExoTrackProvider>, loadControl: Provider<LoadControl>, analyticsCollector: Provider<AnalyticsCollector>,
               audioAttributes: Provider<AudioAttributes>, mediaUrl: Provider<StateFlow<AssetMediaUrl?>>) =
        Factory { module.provideExoPlayer(renderersFactory.get(), trackProvider.get(), loadControl.get(), analyticsCollector.get(), audioAttributes.get()) }
}

@UnstableApi
object SecondaryExoPlayerModule {
    /**
     * Builds the expert mode's player on the application, with renderers, load control and
     * analytics but no track provider or audio attributes.
     */
    @JvmStatic
    fun create(module: ExpertModeModule, application: Provider<Application>, bandwidthMeter: Provider<AppBandwidthMeter>,
               renderersFactory: Provider<DefaultRenderersFactory>, statsController: Provider<StatsController>, loadControl: Provider<LoadControl>,
               analyticsCollector: Provider<AnalyticsCollector>) =
        Factory { module.provideExoPlayer(application.get(), renderersFactory.get(), loadControl.get(), analyticsCollector.get()) }
}

@UnstableApi
object PlayerControllerModule {
    /**
     * Wraps the ExoPlayer that exoPlayer.get() returns at that moment in an ExoPlayerController.
     */
    @JvmStatic
    fun create(module: ExoPlayerControllerModule, exoPlayer: Provider<ExoPlayer>, bandwidthMeter: Provider<AppBandwidthMeter>,
               stopMarkerController: Provider<StopMarkerController>, bouquetController: Provider<MsqBouquetController>, scope: Provider<CoroutineScope>,
               cuePoints: Provider<AssetCuePoints>, statsController: Provider<StatsController>, playbackStatistics: Provider<PlaybackStatistics>,
               sharedPrefs: Provider<Preferences>, debugViewAdapter: Provider<DebugViewAdapter>, connectivityManager: Provider<ConnectivityManager>,
               trackProvider: Provider<ExoTrackProvider>, expertModePlayer: Provider<ExoPlayer>, favouritesManager: Provider<FavouritesManager>) =
        Factory { module.providePlayerController(exoPlayer.get()) }
}

/**
 * Takes the interceptor from the app component it is handed.
 */
object LoggingModule {
    @JvmStatic
    fun create(module: PlayerModule, dataComponent: Provider<account.AppComponent>) = Factory { module.provideLoggingInterceptor(dataComponent.get()) }
}

/**
 * The base address comes from the flavour constants alone.
 */
object TvApiModule {
    @JvmStatic
    fun create(module: PlayerModule, flavorConstants: Provider<FlavorConstants>, sharedPrefs: Provider<Preferences>) =
        Factory { module.provideTVAPIBaseUrl(flavorConstants.get()) }
}

object PlayerApiModuleFactory {
    /**
     * Builds the TV API from the logging interceptor and the base address only.
     */
    @JvmStatic
    fun create(module: PlayerApiModule, loggingInterceptor: Provider<Interceptor>, userAgentInterceptor: Provider<storage.UserAgentInterceptor>,
               tokenInterceptor: Provider<database.AppDatabase>, baseUrl: Provider<String>) =
        Factory { module.providesPlayerApi(loggingInterceptor.get(), baseUrl.get()) }
}

object PlayerTransactionModule {
    @JvmStatic
    fun create(module: PlayerApiModule, playerApi: Provider<TvApi>, sharedPrefs: Provider<Preferences>) =
        Factory { module.providesPlayerTransaction(playerApi.get()) }
}

/**
 * Reads the language code at get() time; later preference changes don't reach that locale flow.
 */
object PlayerAppLocaleModule {
    @JvmStatic
    fun create(module: PlayerModule, sharedPrefs: Provider<Preferences>) = Factory { module.providePlayerAppLocale(sharedPrefs.get()) }
}

object AudioManagerModule {
    @JvmStatic
    fun create(module: PlayerModule, application: Provider<Application>) = Factory { module.provideAudioManager(application.get()) }
}

/**
 * The watcher is built with no arguments, from the module alone.
 */
object ChangeEpgChannelModule {
    @JvmStatic
    fun create(module: PlayerModule, transaction: Provider<PlayerTransaction>, scope: Provider<CoroutineScope>,
               isProcessResumed: Provider<DelegatingBooleanFlow>) = Factory { module.provideChangeEpgForChannelWatcher() }
}

object ChangeEpgRestartModule {
    @JvmStatic
    fun create(module: PlayerModule, transaction: Provider<PlayerTransaction>, scope: Provider<CoroutineScope>) =
        Factory { module.provideChangeEpgForRestartWatcher() }
}
