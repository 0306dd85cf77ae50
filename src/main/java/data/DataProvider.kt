/*
 * Gives screens the Preferences it was built with and one Engagement log per provider.
 */
package data

import app.prefs.Preferences

/**
 * Hands the screens the app's shared sources.
 */
class DataProvider(private val preferences: Preferences) {
    private val engagement = Engagement()

    fun sharedPrefs(): Preferences = preferences

    fun engagement() = engagement
}
