/*
 * Builds a NavigationIconBinder only when get() is called; the constructor and create() just store
 * the ten Providers without resolving any of them. get() asks each Provider for a value, in field
 * order, and hands the ten results to newInstance, which forwards them unchanged to the
 * NavigationIconBinder constructor. Each get() call constructs a new NavigationIconBinder, while
 * the Providers passed in decide whether its dependencies are shared between binders. newInstance
 * takes ready values and skips the Providers.
 */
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
public final class SessionViewModelFactory implements Provider<NavigationIconBinder> {
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<MemberApi> memberApiProvider;
    private final Provider<Preferences> sharedPrefsProvider;
    private final Provider<MembersEnabledChecker> membersEnabledCheckerProvider;
    /**
     * Resolves to a LiveData stream of cast state, so the binder receives something it can observe
     * over time rather than one fixed CastState.
     */
    private final Provider<LiveData<CastState>> castStateProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<EmarsysHelper> emarsysHelperProvider;
    /**
     * Resolves to a MutableSharedFlow of Integer that the binder receives as badgeEventStream;
     * because the flow is mutable, the binder gets a handle it can emit on as well as collect
     * from.
     */
    private final Provider<MutableSharedFlow<Integer>> badgeEventProvider;
    private final Provider<Application> applicationProvider;

    /**
     * Only stores the references; no Provider is called here and no argument is checked for null,
     * so a null Provider surfaces later as a NullPointerException inside get().
     */
    public SessionViewModelFactory(Provider<CoroutineScope> scopeProvider, Provider<MemberApi> memberApiProvider, Provider<Preferences> sharedPrefsProvider, Provider<MembersEnabledChecker> membersEnabledCheckerProvider, Provider<LiveData<CastState>> castStateProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<EmarsysHelper> emarsysHelperProvider, Provider<MutableSharedFlow<Integer>> badgeEventProvider, Provider<Application> applicationProvider) {
        this.scopeProvider = scopeProvider;
        this.memberApiProvider = memberApiProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.membersEnabledCheckerProvider = membersEnabledCheckerProvider;
        this.castStateProvider = castStateProvider;
        this.translatorProvider = translatorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.emarsysHelperProvider = emarsysHelperProvider;
        this.badgeEventProvider = badgeEventProvider;
        this.applicationProvider = applicationProvider;
    }

    public static SessionViewModelFactory create(Provider<CoroutineScope> scopeProvider, Provider<MemberApi> memberApiProvider, Provider<Preferences> sharedPrefsProvider, Provider<MembersEnabledChecker> membersEnabledCheckerProvider, Provider<LiveData<CastState>> castStateProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<EmarsysHelper> emarsysHelperProvider, Provider<MutableSharedFlow<Integer>> badgeEventProvider, Provider<Application> applicationProvider) {
        return new SessionViewModelFactory(scopeProvider, memberApiProvider, sharedPrefsProvider, membersEnabledCheckerProvider, castStateProvider, translatorProvider, flavorConstantsProvider, emarsysHelperProvider, badgeEventProvider, applicationProvider);
    }

    /**
     * Argument order must match the NavigationIconBinder constructor exactly, since get() relies
     * on this method to place each resolved value.
     */
    public static NavigationIconBinder newInstance(CoroutineScope coroutineScope, MemberApi memberApi, Preferences preferences, MembersEnabledChecker membersEnabledChecker, LiveData<CastState> castState, Translator translator, FlavorConstants flavorConstants, EmarsysHelper emarsysHelper, MutableSharedFlow<Integer> badgeEventStream, Application application) {
        return new NavigationIconBinder(coroutineScope, memberApi, preferences, membersEnabledChecker, castState, translator, flavorConstants, emarsysHelper, badgeEventStream, application);
    }

    @Override // javax.inject.Provider
    public NavigationIconBinder get() {
        // Java evaluates these arguments left to right, so the Providers run in field order; if
        // one throws, the later ones are not called and no binder is built.
        return newInstance(this.scopeProvider.get(), this.memberApiProvider.get(), this.sharedPrefsProvider.get(), this.membersEnabledCheckerProvider.get(), this.castStateProvider.get(), this.translatorProvider.get(), this.flavorConstantsProvider.get(), this.emarsysHelperProvider.get(), this.badgeEventProvider.get(), this.applicationProvider.get());
    }
}
