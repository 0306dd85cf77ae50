/*
 * Treats a session as active while its stored success timestamp is above zero.
 */
package e4

import app.prefs.Preferences

/**
 * A session is active from its successful start until it is invalidated.
 */
class SessionHandler(private val preferences: Preferences) {
    fun isSessionActive(): Boolean = preferences.successfulSessionTimestamp > 0
}
