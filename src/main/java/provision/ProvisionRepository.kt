package provision

import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.prefs.Preferences
import webapi.ProvisionApi

/**
 * Whether this device is provisioned (paired with an account), and its provisioning with the
 * operator as the server last reported it; a failed request reads as no provisioning.
 */
class ProvisionRepository(private val sharedPrefs: Preferences, private val provisionApi: ProvisionApi? = null) {
    private var last: Provision? = null

    suspend fun isProvisioned(): Boolean = sharedPrefs.isLoggedIn()

    suspend fun getProvision(): Provision =
        (runCatching { provisionApi?.createProvision(LoginParameters())?.provision }.getOrNull() ?: Provision(null)).also { last = it }

    suspend fun hasProvisionChanged(): Boolean {
        val before = last
        return before != null && before != getProvision()
    }
}
