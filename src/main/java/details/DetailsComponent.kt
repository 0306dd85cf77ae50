/*
 * Assembles the details page's dependencies by hand: shared objects come from the app component,
 * while the API client, transaction and rent manager are built once per component. inject fills a
 * DetailsTarget's fields, and viewModelFactory builds a DetailsViewModel from these pieces plus
 * new helpers. deletableEvent and broadcastIntentMap sit in the companion, so every component and
 * view model shares them, while reloadEvent is shared only within one component.
 */
package details

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import assetbutton.AssetButtonResolver
import assetbutton.DetailsMembersInjector
import assetbutton.DetailsViewModel
import assetbutton.ProvisionManagerFactory
import bookmarks.BookmarkManager
import common.BroadcastIntentMap
import controllers.MarkersController
import controllers.RecordingsController
import controllers.RemindersController
import devices.Transaction
import download.DownloadStreamUseCase
import download.FetchDownloadsUseCase
import download.PauseDownloadUseCase
import download.RemoveDownloadUseCase
import download.RenewLicenseUseCase
import download.ResumeDownloadUseCase
import java.util.Locale
import javax.inject.Provider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import members.RemovedMemberUseCase
import messages.MessageQueue
import network.WebRequest
import pvr.NpvrManager
import rent.RentManager
import rows.DetailsRowsManager
import stopmarker.StopMarkerEvent
import streaming.SolocooBandwidthMeter
import subtitles.SeriesVodSubtitleSource

/**
 * Builds the details page's parts from the app's shared sources, in the app component's place.
 */
@UnstableApi
class DetailsComponent(val application: Application) {
    private val appComponent = ExApplication.appComponent
    val translator = ExApplication.translator()
    val sharedPrefs = appComponent.sharedPrefs
    val flavorConstants = appComponent.flavorConstants
    /**
     * Properties initialise top to bottom, so appComponent and flavorConstants are ready here;
     * this one TvApi backs the transaction, rent manager, bookmarks, controllers and row managers
     * below.
     */
    val tvApi = WebRequest(flavorConstants).tvApi()
    val transaction = Transaction(tvApi)
    val rentManager = RentManager(tvApi, flavorConstants)
    /**
     * Starts at the JVM default locale; the button resolver and every injected target share this
     * one flow, so a new value reaches all of them.
     */
    val preferredLocale = MutableStateFlow(Locale.getDefault())
    val provisionRepository = appComponent.provisionRepository
    val permissionManager = appComponent.permissionManager
    val assetDataCollector = appComponent.assetDataCollector
    val downloads = ExApplication.instance().downloads

    /** Emits at once, so a page resolves its button on opening, and again on each reload. */
    val reloadEvent = MutableSharedFlow<Unit>(replay = 1).apply { tryEmit(Unit) }

    /**
     * The lambdas hand back this component's own objects; detailsViewModel asks the provider for
     * one resolver per view model.
     */
    val buttonResolver: Provider<AssetButtonResolver> = ProvisionManagerFactory.create(
        { translator }, { rentManager }, { flavorConstants }, { sharedPrefs }, { application }, { preferredLocale },
        { provisionRepository })

    /**
     * A new SeriesVodSubtitleSource is made on each call; every other value set is this
     * component's shared one.
     */
    fun inject(target: DetailsTarget) {
        DetailsMembersInjector.setAssetDataCollector(target, assetDataCollector)
        DetailsMembersInjector.setFlavorConstants(target, flavorConstants)
        DetailsMembersInjector.setPermissionManager(target, permissionManager)
        DetailsMembersInjector.setPreferredLocale(target, preferredLocale)
        DetailsMembersInjector.setSeriesVodSubtitle(target, SeriesVodSubtitleSource(translator))
        DetailsMembersInjector.setSharedPrefs(target, sharedPrefs)
        DetailsMembersInjector.setTranslator(target, translator)
    }

    /**
     * Each call builds a new view model with its own player, bookmark manager, controllers, row
     * managers and download use cases, sharing this component's TvApi, transaction, rent manager
     * and reloadEvent.
     */
    fun detailsViewModel(): DetailsViewModel {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Arguments are positional and must follow the constructor's order; the two row managers
        // differ only in their boolean flag, and the collection names are read from preferences at
        // each call.
        return DetailsViewModel(
            RemovedMemberUseCase(sharedPrefs), translator, permissionManager, sharedPrefs,
            NotificationManagerCompat.from(application), rentManager, appComponent.emarsysClient, transaction,
            sharedPrefs.getRelatedCollectionName(), sharedPrefs.getEpisodesCollectionName(), appComponent.castDeviceRepository,
            BookmarkManager(tvApi, translator), RecordingsController(), RemindersController(tvApi), MarkersController(tvApi),
            DetailsRowsManager(tvApi, translator, true), DetailsRowsManager(tvApi, translator, false), reloadEvent, assetDataCollector,
            ExoPlayer.Builder(application).build(), connectivityManager, SolocooBandwidthMeter(application),
            appComponent.parentalPinChecker, appComponent.assetLabelsMapper, DownloadStreamUseCase(downloads), PauseDownloadUseCase(downloads),
            RemoveDownloadUseCase(downloads), ResumeDownloadUseCase(downloads), RenewLicenseUseCase(downloads),
            FetchDownloadsUseCase(downloads, sharedPrefs), ProcessLifecycleOwner.get(), appComponent.mediaParametersFactory,
            downloads.stateEvents, downloads.progressEvents, downloads.notificationEvents, flavorConstants, StopMarkerEvent(),
            deletableEvent, MessageQueue(), NpvrManager(tvApi), broadcastIntentMap, buttonResolver.get(),
            appComponent.networkReceiver, appComponent.playbackStatistics, appComponent.currentAssetInfoFlow,
            appComponent.favouritesManager, provisionRepository, appComponent.entitlementsController
        )
    }

    /** Makes the page's view model on the first call of its owner. */
    val viewModelFactory = object : ViewModelProvider.Factory {
        // Whatever class is asked for, a DetailsViewModel comes back, so this factory serves only
        // that view model.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = detailsViewModel() as T
    }

    /**
     * deletableEvent has no replay or buffer: emit suspends until every collector takes the value,
     * and a value sent with no collector is dropped.
     */
    companion object {
        /** Deletions on one page reach the other pages through this one flow. */
        val deletableEvent = MutableSharedFlow<DeletableType>()
        /**
         * One key map for the whole process, so an intent posted on one page reaches observers on
         * other pages.
         */
        val broadcastIntentMap = BroadcastIntentMap()
    }
}
