/*
 * Resets the stored successful-session timestamp to zero, leaving every other preference
 * unchanged.
 */
package session

import app.prefs.Preferences

/**
 * Ends the current session, so that the next one starts anew.
 */
class SessionInvalidator(private val preferences: Preferences) {
    fun invalidate() {
        preferences.successfulSessionTimestamp = 0
    }
}
