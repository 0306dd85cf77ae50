package app.norvator.tv.norvator.model.tvapi.provision

class ProvisionResponse(val provision: Provision?)

/**
 * The device's provisioning with the operator: "active", "pending" or another state that plays nothing.
 */
data class Provision(val status: String?)
