/*
 * Produces a new NetworkPresenter on each get() from three Providers, which are only stored until
 * then and are called in field order.
 */
package network;

import network.NetworkReceiver;

import account.Translator;

import flavor.FlavorConstants;

import javax.inject.Provider;

/**
 * Implemented as the raw Provider type, so a caller holding this as a plain Provider sees get() as
 * returning Object; the NetworkPresenter return type appears only through this class.
 */
public final class NetworkPresenterFactory implements Provider {
    private final Provider<Translator> translatorProvider;
    private final Provider<NetworkReceiver> networkReceiverProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;

    public NetworkPresenterFactory(Provider<Translator> translatorProvider, Provider<NetworkReceiver> networkReceiverProvider, Provider<FlavorConstants> flavorConstantsProvider) {
        this.translatorProvider = translatorProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static NetworkPresenterFactory create(Provider<Translator> translatorProvider, Provider<NetworkReceiver> networkReceiverProvider, Provider<FlavorConstants> flavorConstantsProvider) {
        return new NetworkPresenterFactory(translatorProvider, networkReceiverProvider, flavorConstantsProvider);
    }

    public static NetworkPresenter newInstance(Translator translator, NetworkReceiver networkReceiver, FlavorConstants flavorConstants) {
        return new NetworkPresenter(translator, networkReceiver, flavorConstants);
    }

    @Override // javax.inject.Provider
    public NetworkPresenter get() {
        // Translator is resolved first, then the network receiver, then the flavor constants; an
        // exception from one stops the remaining calls.
        return newInstance(this.translatorProvider.get(), this.networkReceiverProvider.get(), this.flavorConstantsProvider.get());
    }
}
