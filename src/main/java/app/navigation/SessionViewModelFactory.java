package app.navigation;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.prefs.Preferences;

import account.MemberApi;
import account.Translator;

import kotlinx.coroutines.flow.MutableSharedFlow;

import members.MembersEnabledChecker;

import cast.CastState;

import emarsys.EmarsysHelper;

import kotlinx.coroutines.CoroutineScope;

import flavor.FlavorConstants;

import javax.inject.Provider;

/**
 * Builds NavigationIconBinder instances from ten held Provider sources, one per constructor argument.
 */
public final class SessionViewModelFactory implements Provider {
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<MemberApi> memberApiProvider;
    private final Provider<Preferences> sharedPrefsProvider;
    private final Provider<MembersEnabledChecker> membersEnabledCheckerProvider;
    private final Provider<LiveData<CastState>> castStateProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<EmarsysHelper> emarsysHelperProvider;
    private final Provider<MutableSharedFlow<Integer>> badgeEventProvider;
    private final Provider<Application> applicationProvider;

    /**
     * Only stores the sources; none of them is read until get() is called.
     */
    public SessionViewModelFactory(Provider<CoroutineScope> provider, Provider<MemberApi> provider2, Provider<Preferences> provider3, Provider<MembersEnabledChecker> provider4, Provider<LiveData<CastState>> provider5, Provider<Translator> provider6, Provider<FlavorConstants> provider7, Provider<EmarsysHelper> provider8, Provider<MutableSharedFlow<Integer>> provider9, Provider<Application> provider10) {
        this.scopeProvider = provider;
        this.memberApiProvider = provider2;
        this.sharedPrefsProvider = provider3;
        this.membersEnabledCheckerProvider = provider4;
        this.castStateProvider = provider5;
        this.translatorProvider = provider6;
        this.flavorConstantsProvider = provider7;
        this.emarsysHelperProvider = provider8;
        this.badgeEventProvider = provider9;
        this.applicationProvider = provider10;
    }

    /**
     * Static equivalent of the constructor, taking the same arguments in the same order.
     */
    public static SessionViewModelFactory create(Provider<CoroutineScope> provider, Provider<MemberApi> provider2, Provider<Preferences> provider3, Provider<MembersEnabledChecker> provider4, Provider<LiveData<CastState>> provider5, Provider<Translator> provider6, Provider<FlavorConstants> provider7, Provider<EmarsysHelper> provider8, Provider<MutableSharedFlow<Integer>> provider9, Provider<Application> provider10) {
        return new SessionViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Builds from already-resolved values with no held sources involved. Arguments pass straight
     * through in the NavigationIconBinder constructor's order, so any reordering there must be
     * mirrored here.
     */
    public static NavigationIconBinder newInstance(CoroutineScope coroutineScope, MemberApi memberApi, Preferences preferences, MembersEnabledChecker membersEnabledChecker, LiveData<CastState> liveData, Translator translator, FlavorConstants flavorConstants, EmarsysHelper emarsysHelper, MutableSharedFlow<Integer> badgeEventStream, Application application) {
        return new NavigationIconBinder(coroutineScope, memberApi, preferences, membersEnabledChecker, liveData, translator, flavorConstants, emarsysHelper, badgeEventStream, application);
    }

    /**
     * Every call reads each source again and creates a new NavigationIconBinder; nothing is
     * cached. Callers that need one shared binder must keep the result themselves. Sources are
     * read in field order.
     */
    @Override // javax.inject.Provider
    public NavigationIconBinder get() {
        return newInstance(this.scopeProvider.get(), this.memberApiProvider.get(), this.sharedPrefsProvider.get(), this.membersEnabledCheckerProvider.get(), this.castStateProvider.get(), this.translatorProvider.get(), this.flavorConstantsProvider.get(), this.emarsysHelperProvider.get(), this.badgeEventProvider.get(), this.applicationProvider.get());
    }
}
