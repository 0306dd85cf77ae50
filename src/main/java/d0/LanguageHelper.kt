/*
 * Keeps the chosen language code in Preferences and reports whether it changed.
 */
package d0

import app.prefs.Preferences

/**
 * The app's language, kept in the settings.
 */
class LanguageHelper(private val preferences: Preferences) {
    /** Makes langCode the app's language; true when that changed it. */
    fun applyLanguage(langCode: String): Boolean {
        // The comparison is exact, so en and EN differ; an equal code writes nothing.
        if (preferences.languageCode == langCode) return false
        preferences.languageCode = langCode
        return true
    }
}
