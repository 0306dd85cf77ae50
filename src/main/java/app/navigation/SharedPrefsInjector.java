/*
 * Sets a SettingsPresenter's sharedPrefs field directly to a given Preferences, replacing any
 * earlier value.
 */
package app.navigation;

import app.prefs.Preferences;

import javax.inject.Provider;

public final class SharedPrefsInjector {
    private Provider<Preferences> sharedPrefsProvider;

    public static void injectSharedPrefs(SettingsPresenter presenter, Preferences preferences) {
        presenter.sharedPrefs = preferences;
    }
}
