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
public final class CastMirrorControllerFactory implements Provider {
    private final Provider<MirrorHandler> mirrorHandlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<CastContext> castContextProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<ChromecastPlayerController> chromecastPlayerControllerProvider;

    /**
     * Stores the sources without reading them, so no CastContext is obtained until get() runs.
     */
    public CastMirrorControllerFactory(Provider<MirrorHandler> provider, Provider<Application> provider2, Provider<CastContext> provider3, Provider<FlavorConstants> provider4, Provider<ChromecastPlayerController> provider5) {
        this.mirrorHandlerProvider = provider;
        this.applicationProvider = provider2;
        this.castContextProvider = provider3;
        this.flavorConstantsProvider = provider4;
        this.chromecastPlayerControllerProvider = provider5;
    }

    public static CastMirrorControllerFactory create(Provider<MirrorHandler> provider, Provider<Application> provider2, Provider<CastContext> provider3, Provider<FlavorConstants> provider4, Provider<ChromecastPlayerController> provider5) {
        return new CastMirrorControllerFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Argument order must match the CastMirrorController constructor's parameter order.
     */
    public static CastMirrorController newInstance(MirrorHandler mirrorHandler, Application application, CastContext castContext, FlavorConstants flavorConstants, ChromecastPlayerController chromecastPlayerController) {
        return new CastMirrorController(mirrorHandler, application, castContext, flavorConstants, chromecastPlayerController);
    }

    /**
     * Each call reads all five sources and builds a new controller. Callers wanting a single
     * instance must hold on to it.
     */
    @Override // javax.inject.Provider
    public CastMirrorController get() {
        return newInstance(this.mirrorHandlerProvider.get(), this.applicationProvider.get(), this.castContextProvider.get(), this.flavorConstantsProvider.get(), this.chromecastPlayerControllerProvider.get());
    }
}
