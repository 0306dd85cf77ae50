/*
 * Supplies a fresh CastMirrorController on every get() by resolving five Providers and passing the
 * values, in a fixed order, to newInstance. The constructor and create() only keep the Providers,
 * so a dependency such as the CastContext is first requested when get() runs, not when the factory
 * is built. newInstance can also be called directly with already-built values.
 */
package app.player;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;

import mirror.MirrorHandler;

import app.player.cast.ChromecastPlayerController;

import flavor.FlavorConstants;

import javax.inject.Provider;

/**
 * Supplies CastMirrorController instances from five held Provider sources, including CastContext and
 * ChromecastPlayerController.
 */
public final class CastMirrorControllerFactory implements Provider<CastMirrorController> {
    private final Provider<MirrorHandler> mirrorHandlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<CastContext> castContextProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<ChromecastPlayerController> chromecastPlayerControllerProvider;

    /**
     * Stores the five Providers without calling them or checking them for null.
     */
    public CastMirrorControllerFactory(Provider<MirrorHandler> mirrorHandlerProvider, Provider<Application> applicationProvider, Provider<CastContext> castContextProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<ChromecastPlayerController> chromecastPlayerControllerProvider) {
        this.mirrorHandlerProvider = mirrorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.castContextProvider = castContextProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.chromecastPlayerControllerProvider = chromecastPlayerControllerProvider;
    }

    public static CastMirrorControllerFactory create(Provider<MirrorHandler> mirrorHandlerProvider, Provider<Application> applicationProvider, Provider<CastContext> castContextProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<ChromecastPlayerController> chromecastPlayerControllerProvider) {
        return new CastMirrorControllerFactory(mirrorHandlerProvider, applicationProvider, castContextProvider, flavorConstantsProvider, chromecastPlayerControllerProvider);
    }

    /**
     * Parameter order mirrors the CastMirrorController constructor; get() depends on it to route
     * each resolved value to the right slot.
     */
    public static CastMirrorController newInstance(MirrorHandler mirrorHandler, Application application, CastContext castContext, FlavorConstants flavorConstants, ChromecastPlayerController chromecastPlayerController) {
        return new CastMirrorController(mirrorHandler, application, castContext, flavorConstants, chromecastPlayerController);
    }

    @Override // javax.inject.Provider
    public CastMirrorController get() {
        // Providers are queried left to right, mirror handler first and Chromecast player
        // controller last; an exception from any of them stops the call before a controller is
        // created.
        return newInstance(this.mirrorHandlerProvider.get(), this.applicationProvider.get(), this.castContextProvider.get(), this.flavorConstantsProvider.get(), this.chromecastPlayerControllerProvider.get());
    }
}
