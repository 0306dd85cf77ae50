/*
 * Holds the module classes whose methods build what the factories hand out. Screen-level values,
 * the TV API with its transaction, the main player with its controller, and a simpler second
 * player each come from their own module. The main player and its track selector share the
 * module's context. The media URL is one flow, written through its mutable type and read through a
 * read-only view.
 */
package app.player.di

import android.app.Application
import android.content.Context
import android.media.AudioManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.playback.exo2.ExoTrackProvider
import app.player.ExoPlayerController
import app.player.PlayerController
import app.prefs.Preferences
import epg.ChangeEpgForChannelWatcher
import epg.ChangeEpgForRestartWatcher
import flavor.FlavorConstants
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.WebRequest
import okhttp3.Interceptor
import playback.PlayerTransaction
import webapi.TvApi

/** The player screen's own objects: the media URL it plays, the TV API's address, its locale and audio manager. */
class PlayerModule {
    /**
     * A new flow on each call, holding null until a media URL is set.
     */
    fun provideMutableMediaUrl() = MutableStateFlow<AssetMediaUrl?>(null)

    /**
     * The same object upcast, not a copy, so writes to mutableMediaUrl show up here.
     */
    fun provideMediaUrl(mutableMediaUrl: MutableStateFlow<AssetMediaUrl?>): StateFlow<AssetMediaUrl?> = mutableMediaUrl

    fun provideLoggingInterceptor(dataComponent: account.AppComponent) = dataComponent.loggingInterceptor

    fun provideTVAPIBaseUrl(flavorConstants: FlavorConstants) = flavorConstants.baseUrl()

    /**
     * Holds one locale from the stored code; for example, "en-GB" gives English for the United
     * Kingdom. It is built once and not updated here.
     */
    fun providePlayerAppLocale(prefs: Preferences): StateFlow<Locale> = MutableStateFlow(Locale.forLanguageTag(prefs.languageCode))

    fun provideAudioManager(application: Application): AudioManager = application.getSystemService(AudioManager::class.java)

    fun provideChangeEpgForChannelWatcher() = ChangeEpgForChannelWatcher()

    fun provideChangeEpgForRestartWatcher() = ChangeEpgForRestartWatcher()
}

/** The TV API the player calls, through the app's logging interceptor, and its transaction. */
class PlayerApiModule {
    fun providesPlayerApi(loggingInterceptor: Interceptor, baseUrl: String): TvApi = WebRequest.tvApi(baseUrl, loggingInterceptor)

    fun providesPlayerTransaction(playerApi: TvApi) = PlayerTransaction(playerApi)
}

/** The screen's player: an ExoPlayer on the screen's context, and the controller that drives it. */
@UnstableApi
class ExoPlayerControllerModule(private val context: Context) {
    /**
     * The provider owns the DefaultTrackSelector, and provideExoPlayer installs that same
     * selector, so selections made through the provider act on this player.
     */
    fun provideTrackProvider() = ExoTrackProvider(DefaultTrackSelector(context))

    /**
     * Passing true with the audio attributes lets ExoPlayer manage audio focus, pausing or ducking
     * when another app takes it.
     */
    fun provideExoPlayer(renderersFactory: DefaultRenderersFactory, trackProvider: ExoTrackProvider, loadControl: LoadControl,
                         analyticsCollector: AnalyticsCollector, audioAttributes: AudioAttributes): ExoPlayer =
        ExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackProvider.trackSelector).setLoadControl(loadControl)
            .setAnalyticsCollector(analyticsCollector).setAudioAttributes(audioAttributes, true).build()

    fun providePlayerController(exoPlayer: ExoPlayer): PlayerController = ExoPlayerController(exoPlayer)
}

/** The expert mode's second player. */
@UnstableApi
class ExpertModeModule {
    /**
     * Built on the application with no track selector or audio attributes, so ExoPlayer's defaults
     * apply and it does not handle audio focus.
     */
    fun provideExoPlayer(application: Application, renderersFactory: DefaultRenderersFactory, loadControl: LoadControl,
                         analyticsCollector: AnalyticsCollector): ExoPlayer =
        ExoPlayer.Builder(application, renderersFactory).setLoadControl(loadControl).setAnalyticsCollector(analyticsCollector).build()
}
