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

import wd.a_2;

/**
 * Builds NavigationIconBinder instances from ten held a_2 sources, one per constructor argument.
 */
public final class SessionViewModelFactory implements a_2 {
    private final a_2<CoroutineScope> scopeProvider;
    private final a_2<MemberApi> memberDataAccessProvider;
    private final a_2<Preferences> sharedPrefsProvider;
    private final a_2<MembersEnabledChecker> areMembersEnabledProvider;
    private final a_2<LiveData<CastState>> castStateProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<FlavorConstants> flavorConstantsProvider;
    private final a_2<EmarsysHelper> emarsysHelperProvider;
    private final a_2<MutableSharedFlow<Integer>> badgeEventProvider;
    private final a_2<Application> applicationProvider;

    /**
     * Only stores the sources; none of them is read until get() is called.
     */
    public SessionViewModelFactory(a_2<CoroutineScope> provider, a_2<MemberApi> provider2, a_2<Preferences> provider3, a_2<MembersEnabledChecker> provider4, a_2<LiveData<CastState>> provider5, a_2<Translator> provider6, a_2<FlavorConstants> provider7, a_2<EmarsysHelper> provider8, a_2<MutableSharedFlow<Integer>> provider9, a_2<Application> provider10) {
        this.scopeProvider = provider;
        this.memberDataAccessProvider = provider2;
        this.sharedPrefsProvider = provider3;
        this.areMembersEnabledProvider = provider4;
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
    public static SessionViewModelFactory create(a_2<CoroutineScope> provider, a_2<MemberApi> provider2, a_2<Preferences> provider3, a_2<MembersEnabledChecker> provider4, a_2<LiveData<CastState>> provider5, a_2<Translator> provider6, a_2<FlavorConstants> provider7, a_2<EmarsysHelper> provider8, a_2<MutableSharedFlow<Integer>> provider9, a_2<Application> provider10) {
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
    @Override // wd.a_2
    public NavigationIconBinder get() {
        return newInstance(this.scopeProvider.get(), this.memberDataAccessProvider.get(), this.sharedPrefsProvider.get(), this.areMembersEnabledProvider.get(), this.castStateProvider.get(), this.translatorProvider.get(), this.flavorConstantsProvider.get(), this.emarsysHelperProvider.get(), this.badgeEventProvider.get(), this.applicationProvider.get());
    }
}
