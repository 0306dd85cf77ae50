package assetbutton;

import android.app.Application;

import account.Translator;

import app.prefs.Preferences;

import rent.RentManager;

import ie.m0_2;

import java.util.Locale;

import flavor.FlavorConstants;

import wd.a_2;

import provision.ProvisionRepository;

/**
 * Builds AssetButtonResolver instances from seven held a_2 sources.
 */
public final class ProvisionManagerFactory implements a_2 {
    private final a_2<Translator> translatorProvider;
    private final a_2<RentManager> rentManagerProvider;
    private final a_2<FlavorConstants> flavorConstantsProvider;
    private final a_2<Preferences> sharedPrefsProvider;
    private final a_2<Application> applicationProvider;
    /**
     * This a_2 yields an m0_2 of Locale; the resolver receives that m0_2 itself, not a Locale.
     */
    private final a_2<m0_2<Locale>> preferredLocaleProvider;
    private final a_2<ProvisionRepository> provisionRepositoryProvider;

    /**
     * Only stores the sources; nothing is read before get() is called.
     */
    public ProvisionManagerFactory(a_2<Translator> provider, a_2<RentManager> provider2, a_2<FlavorConstants> provider3, a_2<Preferences> provider4, a_2<Application> provider5, a_2<m0_2<Locale>> provider6, a_2<ProvisionRepository> provider7) {
        this.translatorProvider = provider;
        this.rentManagerProvider = provider2;
        this.flavorConstantsProvider = provider3;
        this.sharedPrefsProvider = provider4;
        this.applicationProvider = provider5;
        this.preferredLocaleProvider = provider6;
        this.provisionRepositoryProvider = provider7;
    }

    public static ProvisionManagerFactory create(a_2<Translator> provider, a_2<RentManager> provider2, a_2<FlavorConstants> provider3, a_2<Preferences> provider4, a_2<Application> provider5, a_2<m0_2<Locale>> provider6, a_2<ProvisionRepository> provider7) {
        return new ProvisionManagerFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Arguments pass through in the constructor's order. Preferences and Application sit between
     * the flavor constants and the locale value.
     */
    public static AssetButtonResolver newInstance(Translator translator, RentManager rentManager, FlavorConstants flavorConstants, Preferences preferences, Application application, m0_2<Locale> preferredLocaleStream, ProvisionRepository provisionRepository) {
        return new AssetButtonResolver(translator, rentManager, flavorConstants, preferences, application, preferredLocaleStream, provisionRepository);
    }

    /**
     * Creates a new resolver on each call, reading every source again in field order.
     */
    @Override // wd.a_2
    public AssetButtonResolver get() {
        return newInstance(this.translatorProvider.get(), this.rentManagerProvider.get(), this.flavorConstantsProvider.get(), this.sharedPrefsProvider.get(), this.applicationProvider.get(), this.preferredLocaleProvider.get(), this.provisionRepositoryProvider.get());
    }
}
