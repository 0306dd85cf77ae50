package app.navigation;

import app.prefs.Preferences;

import wd.a_2;

public final class SharedPrefsInjector {
    private a_2<Preferences> sharedPrefsProvider;

    /**
     * Writes the field directly, so SettingsPresenter.sharedPrefs must stay non-private within
     * app.navigation.
     */
    public static void injectSharedPrefs(SettingsPresenter presenter, Preferences preferences) {
        presenter.sharedPrefs = preferences;
    }
}
