/*
 * Clears the stored credentials, then has the activity restart its login flow.
 */
package usecase

import app.prefs.Preferences
import base.BaseActivity

/**
 * Going back from the device list: the refused pairing is dropped and the login starts over.
 */
class BackFromLoginUseCase(private val preferences: Preferences) {
    fun execute(activity: BaseActivity) {
        // Cleared first, so the restarted login finds no stored credentials.
        preferences.clearCredentials()
        activity.restartLogin()
    }
}
