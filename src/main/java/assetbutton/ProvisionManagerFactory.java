/*
 * Creates an AssetButtonResolver from seven dependencies, resolving each through its own Provider
 * only when get() is invoked. The constructor and create() merely keep the Providers; get()
 * fetches one value from each, in field order, and newInstance passes them to the
 * AssetButtonResolver constructor in that same order. A new resolver is built per get() call, and
 * sharing of the underlying dependencies is left to the Providers supplied.
 */
package assetbutton;

import android.app.Application;

import account.Translator;

import app.prefs.Preferences;

import rent.RentManager;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import flavor.FlavorConstants;

import javax.inject.Provider;

import provision.ProvisionRepository;

/**
 * Builds AssetButtonResolver instances from seven held Provider sources.
 */
public final class ProvisionManagerFactory implements Provider<AssetButtonResolver> {
    private final Provider<Translator> translatorProvider;
    private final Provider<RentManager> rentManagerProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    /**
     * Its value lands in the fourth constructor slot, named preferences in newInstance.
     */
    private final Provider<Preferences> sharedPrefsProvider;
    private final Provider<Application> applicationProvider;
    /**
     * This Provider yields a StateFlow of Locale; the resolver receives that StateFlow itself, not a Locale.
     */
    private final Provider<StateFlow<Locale>> preferredLocaleProvider;
    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    /**
     * Stores the Providers only; nothing is resolved or null-checked until get().
     */
    public ProvisionManagerFactory(Provider<Translator> translatorProvider, Provider<RentManager> rentManagerProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<Preferences> sharedPrefsProvider, Provider<Application> applicationProvider, Provider<StateFlow<Locale>> preferredLocaleProvider, Provider<ProvisionRepository> provisionRepositoryProvider) {
        this.translatorProvider = translatorProvider;
        this.rentManagerProvider = rentManagerProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.applicationProvider = applicationProvider;
        this.preferredLocaleProvider = preferredLocaleProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
    }

    public static ProvisionManagerFactory create(Provider<Translator> translatorProvider, Provider<RentManager> rentManagerProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<Preferences> sharedPrefsProvider, Provider<Application> applicationProvider, Provider<StateFlow<Locale>> preferredLocaleProvider, Provider<ProvisionRepository> provisionRepositoryProvider) {
        return new ProvisionManagerFactory(translatorProvider, rentManagerProvider, flavorConstantsProvider, sharedPrefsProvider, applicationProvider, preferredLocaleProvider, provisionRepositoryProvider);
    }

    /**
     * Usable directly with ready values; preferredLocaleStream is forwarded as a StateFlow, so the
     * resolver can read the current Locale and later changes from it.
     */
    public static AssetButtonResolver newInstance(Translator translator, RentManager rentManager, FlavorConstants flavorConstants, Preferences preferences, Application application, StateFlow<Locale> preferredLocaleStream, ProvisionRepository provisionRepository) {
        return new AssetButtonResolver(translator, rentManager, flavorConstants, preferences, application, preferredLocaleStream, provisionRepository);
    }

    @Override // javax.inject.Provider
    public AssetButtonResolver get() {
        // Arguments are evaluated left to right, so the translator Provider is called first and
        // the provision repository Provider last; a failure in any of them means no resolver is
        // returned.
        return newInstance(this.translatorProvider.get(), this.rentManagerProvider.get(), this.flavorConstantsProvider.get(), this.sharedPrefsProvider.get(), this.applicationProvider.get(), this.preferredLocaleProvider.get(), this.provisionRepositoryProvider.get());
    }
}
