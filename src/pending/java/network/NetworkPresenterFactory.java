package network;

import network.NetworkReceiver;

import account.Translator;

import flavor.FlavorConstants;

import wd.a_2;

/**
 * Supplies NetworkPresenter instances; constructing the factory reads none of its three sources.
 */
public final class NetworkPresenterFactory implements a_2 {
    private final a_2<Translator> translatorProvider;
    private final a_2<NetworkReceiver> networkReceiverProvider;
    private final a_2<FlavorConstants> flavorConstantsKtProvider;

    public NetworkPresenterFactory(a_2<Translator> provider, a_2<NetworkReceiver> provider2, a_2<FlavorConstants> provider3) {
        this.translatorProvider = provider;
        this.networkReceiverProvider = provider2;
        this.flavorConstantsKtProvider = provider3;
    }

    public static NetworkPresenterFactory create(a_2<Translator> provider, a_2<NetworkReceiver> provider2, a_2<FlavorConstants> provider3) {
        return new NetworkPresenterFactory(provider, provider2, provider3);
    }

    /**
     * Passes translator, receiver and flavor constants straight to the NetworkPresenter
     * constructor, in that order.
     */
    public static NetworkPresenter newInstance(Translator translator, NetworkReceiver networkReceiver, FlavorConstants flavorConstants) {
        return new NetworkPresenter(translator, networkReceiver, flavorConstants);
    }

    /**
     * Returns a new NetworkPresenter on every call, reading each source again.
     */
    @Override // wd.a_2
    public NetworkPresenter get() {
        return newInstance(this.translatorProvider.get(), this.networkReceiverProvider.get(), this.flavorConstantsKtProvider.get());
    }
}
