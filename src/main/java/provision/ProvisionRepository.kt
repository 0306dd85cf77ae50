package provision

import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import webapi.ProvisionApi

/**
 * The device's provisioning, as the server answers it. A server that gives none leaves the
 * device unprovisioned, with no sign-up option.
 */
class ProvisionRepository(private val provisionApi: ProvisionApi) {
    suspend fun getProvision(): Provision =
        runCatching { provisionApi.createProvision(LoginParameters()).provision }.getOrNull() ?: Provision()

    suspend fun hasSignupOption(): Boolean = getProvision().signupOption
}
