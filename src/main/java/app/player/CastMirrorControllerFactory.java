package app.player;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;

import mirror.MirrorHandler;

import app.player.cast.ChromecastPlayerController;

import flavor.FlavorConstants;

import wd.a_2;

/**
 * Supplies CastMirrorController instances from five held a_2 sources, including CastContext and
 * ChromecastPlayerController.
 */
public final class CastMirrorControllerFactory implements a_2 {
    private final a_2<MirrorHandler> mirrorHandlerProvider;
    private final a_2<Application> applicationProvider;
    private final a_2<CastContext> castContextProvider;
    private final a_2<FlavorConstants> flavorConstantsProvider;
    private final a_2<ChromecastPlayerController> chromecastPlayerControllerProvider;

    /**
     * Stores the sources without reading them, so no CastContext is obtained until get() runs.
     */
    public CastMirrorControllerFactory(a_2<MirrorHandler> provider, a_2<Application> provider2, a_2<CastContext> provider3, a_2<FlavorConstants> provider4, a_2<ChromecastPlayerController> provider5) {
        this.mirrorHandlerProvider = provider;
        this.applicationProvider = provider2;
        this.castContextProvider = provider3;
        this.flavorConstantsProvider = provider4;
        this.chromecastPlayerControllerProvider = provider5;
    }

    public static CastMirrorControllerFactory create(a_2<MirrorHandler> provider, a_2<Application> provider2, a_2<CastContext> provider3, a_2<FlavorConstants> provider4, a_2<ChromecastPlayerController> provider5) {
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
    @Override // wd.a_2
    public CastMirrorController get() {
        return newInstance(this.mirrorHandlerProvider.get(), this.applicationProvider.get(), this.castContextProvider.get(), this.flavorConstantsProvider.get(), this.chromecastPlayerControllerProvider.get());
    }
}
