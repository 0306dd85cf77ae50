/*
 * Holds 26 providers and, on each get(), asks every one for a value and hands the values to a new
 * PlayerViewModel. create takes the providers by name and type, then stores them in an array whose
 * order follows its parameters. get() reads them back by index, so array position is the only link
 * between a provider and a constructor parameter. Nothing is cached: every get() builds a new view
 * model and calls every provider's get() again.
 */
package app.player2;

import android.net.ConnectivityManager;

import java.util.Locale;

import javax.inject.Provider;

import account.PermissionManager;
import app.dialog.AssetDataCollector;
import app.dialog.CurrentAssetInfoFlow;
import app.dialog.DelegatingBooleanFlow;
import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.prefs.Preferences;
import bookmarks.BookmarkManager;
import cast.CastDeviceRepository;
import content.AppStateEventSource;
import debug.DebugViewAdapter;
import devices.DevicesListTransaction;
import devices.Transaction;
import favourites.FavouritesManager;
import fingerprint.FingerprintController;
import flavor.FlavorConstants;
import heartbeat.HeartbeatTokenUseCase;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import labels.AssetLabelsMapper;
import network.NetworkReceiver;
import parental.ParentalPinChecker;
import playback.PlayerTransaction;
import provision.ProvisionRepository;
import session.LogOutUseCase;
import subscriptions.EntitlementsController;

/**
 * Builds a PlayerViewModel from the player graph's sources, read at each get(), in the view model's parameter order.
 */
public final class OnlinePlayerViewModelFactory implements Provider<PlayerViewModel> {
    /**
     * Index i holds create's parameter i counting from 0, e.g. index 0 the PlayerTransaction
     * provider and index 25 the Preferences provider. The element types are lost here and come
     * back only through the cast in at.
     */
    private final Provider<?>[] providers;

    /**
     * Private, so create, with its typed parameters, is the only way to fill the array.
     */
    private OnlinePlayerViewModelFactory(Provider<?>... providers) {
        this.providers = providers;
    }

    public static OnlinePlayerViewModelFactory create(Provider<PlayerTransaction> playerTransaction, Provider<ConnectivityManager> connectivityManager,
            Provider<BookmarkManager> bookmarkManager, Provider<AssetDataCollector> assetDataCollector, Provider<ParentalPinChecker> parentalPinChecker,
            Provider<DevicesListTransaction> devicesListTransaction, Provider<Transaction> transaction, Provider<LogOutUseCase> logOutUseCase,
            Provider<FingerprintController> fingerprintController, Provider<FlavorConstants> flavorConstants, Provider<FavouritesManager> favouritesManager,
            Provider<PermissionManager> permissionManager, Provider<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlow,
            Provider<MediaParametersFactory> mediaParametersFactory, Provider<AssetLabelsMapper> assetLabelsMapper,
            Provider<HeartbeatTokenUseCase> heartbeatTokenUseCase, Provider<DebugViewAdapter> debugViewAdapter, Provider<NetworkReceiver> networkReceiver,
            Provider<ProvisionRepository> provisionRepository, Provider<CurrentAssetInfoFlow> pipCloseEvent,
            Provider<EntitlementsController> entitlementsController, Provider<StateFlow<Locale>> preferredLocale,
            Provider<CastDeviceRepository> castDeviceRepository, Provider<AppStateEventSource> appStateEvent,
            Provider<DelegatingBooleanFlow> isProcessResumed, Provider<Preferences> sharedPrefs) {
        // The argument order must match both create's parameters and PlayerViewModel's
        // constructor. Swapping two providers of different types still compiles, because the array
        // holds Provider<?>, but then fails when get() runs.
        return new OnlinePlayerViewModelFactory(playerTransaction, connectivityManager, bookmarkManager, assetDataCollector, parentalPinChecker,
                devicesListTransaction, transaction, logOutUseCase, fingerprintController, flavorConstants, favouritesManager, permissionManager,
                mediaUrlStateFlow, mediaParametersFactory, assetLabelsMapper, heartbeatTokenUseCase, debugViewAdapter, networkReceiver,
                provisionRepository, pipCloseEvent, entitlementsController, preferredLocale, castDeviceRepository, appStateEvent, isProcessResumed,
                sharedPrefs);
    }

    /**
     * The cast is unchecked inside at. Java checks it where the result meets a PlayerViewModel
     * constructor parameter, so a provider at the wrong index throws ClassCastException there. An
     * index above 25 throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    private <T> T at(int index) {
        return (T) providers[index].get();
    }

    @Override
    public PlayerViewModel get() {
        // Java evaluates arguments left to right, so providers are called in index order from 0 to
        // 25. An exception from one of them stops the build before the later providers run.
        return new PlayerViewModel(at(0), at(1), at(2), at(3), at(4), at(5), at(6), at(7), at(8), at(9), at(10), at(11), at(12), at(13), at(14),
                at(15), at(16), at(17), at(18), at(19), at(20), at(21), at(22), at(23), at(24), at(25));
    }
}
