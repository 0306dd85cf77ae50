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
    suspend fun isProvisioned(): Boolean = sharedPrefs.isLoggedIn()

    suspend fun getProvision(): Provision =
        runCatching { provisionApi.createProvision(LoginParameters()).provision }.getOrNull() ?: Provision()

    suspend fun hasSignupOption(): Boolean = getProvision().signupOption
}
