/*
 * Reads provisioning state from preferences and fetches the provision from the server, remembering
 * each fetched value so a later check can tell whether it changed.
 */
package provision

import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.prefs.Preferences
import webapi.ProvisionApi

/**
 * Whether this device is provisioned (paired with an account), and its provisioning as the server
 * answers it. A server that gives none leaves the device unprovisioned, with no sign-up option.
 */
class ProvisionRepository(private val sharedPrefs: Preferences, private val provisionApi: ProvisionApi) {
    private var last: Provision? = null

    suspend fun isProvisioned(): Boolean = sharedPrefs.isLoggedIn()

    /** A provisioned account that is not a demo. */
    suspend fun isSignedUp(): Boolean = isProvisioned() && !sharedPrefs.isDemoUser

    /**
     * A failed request or a missing provision becomes a default Provision. Every call, including
     * those made through hasSignupOption, overwrites last.
     */
    suspend fun getProvision(): Provision =
        (runCatching { provisionApi.createProvision(LoginParameters()).provision }.getOrNull() ?: Provision()).also { last = it }

    suspend fun hasSignupOption(): Boolean = getProvision().signupOption

    /** Whether the provisioning differs from the one last fetched; false before any was. */
    suspend fun hasProvisionChanged(): Boolean {
        // Read before fetching because getProvision overwrites last; e.g. the first call returns
        // false but records the value for the next one.
        val before = last
        return before != null && before != getProvision()
    }
}
