package data

import app.prefs.Preferences

/**
 * Hands the screens the app's shared sources.
 */
class DataProvider(private val preferences: Preferences) {
    fun sharedPrefs(): Preferences = preferences
}
