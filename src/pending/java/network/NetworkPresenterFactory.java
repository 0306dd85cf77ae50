package network;

import network.NetworkReceiver;

import account.Translator;

import flavor.FlavorConstants;

import javax.inject.Provider;

/**
 * Supplies NetworkPresenter instances; constructing the factory reads none of its three sources.
 */
public final class NetworkPresenterFactory implements Provider {
    private final Provider<Translator> translatorProvider;
    private final Provider<NetworkReceiver> networkReceiverProvider;
    private final Provider<FlavorConstants> flavorConstantsKtProvider;

    public NetworkPresenterFactory(Provider<Translator> provider, Provider<NetworkReceiver> provider2, Provider<FlavorConstants> provider3) {
        this.translatorProvider = provider;
        this.networkReceiverProvider = provider2;
        this.flavorConstantsKtProvider = provider3;
    }

    public static NetworkPresenterFactory create(Provider<Translator> provider, Provider<NetworkReceiver> provider2, Provider<FlavorConstants> provider3) {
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
    @Override // javax.inject.Provider
    public NetworkPresenter get() {
        return newInstance(this.translatorProvider.get(), this.networkReceiverProvider.get(), this.flavorConstantsKtProvider.get());
    }
}
