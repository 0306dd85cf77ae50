/*
 * Delegates to Preferences.clearCredentials and suspends until it returns; nothing else is cleared
 * here.
 */
package session

import app.prefs.Preferences

/**
 * Signs this device out: the stored pairing is forgotten, so the next start asks to sign in.
 */
class LogOutUseCase(private val prefs: Preferences) {
    suspend fun logOut() = prefs.clearCredentials()
}
