package provision

import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import webapi.ProvisionApi

/**
 * The device's provisioning as the server last reported it; a failed request reads as no provisioning.
 */
class ProvisionRepository(private val provisionApi: ProvisionApi) {
    private var last: Provision? = null

    suspend fun getProvision(): Provision =
        (runCatching { provisionApi.createProvision(LoginParameters()).provision }.getOrNull() ?: Provision(null)).also { last = it }

    suspend fun hasProvisionChanged(): Boolean {
        val before = last
        return before != null && before != getProvision()
    }
}
