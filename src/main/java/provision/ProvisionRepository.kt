package provision

import app.prefs.Preferences

/**
 * Whether this device is provisioned (paired with an account).
 */
class ProvisionRepository(private val sharedPrefs: Preferences) {
    suspend fun isProvisioned(): Boolean = sharedPrefs.isLoggedIn()

    /** A provisioned account that is not a demo. */
    suspend fun isSignedUp(): Boolean = isProvisioned() && !sharedPrefs.isDemoUser
}
