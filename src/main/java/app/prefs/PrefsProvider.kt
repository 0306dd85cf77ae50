/*
 * Calls with the same name get one shared instance from Context.getSharedPreferences.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the named preferences file of the app.
 */
object PrefsProvider {
    fun sharedPrefs(context: Context, name: String, mode: Int): SharedPreferences = context.getSharedPreferences(name, mode)
}
