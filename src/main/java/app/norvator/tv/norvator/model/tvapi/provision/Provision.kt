package app.norvator.tv.norvator.model.tvapi.provision

/** The device's provisioning state on the server, and whether a guest may sign up. */
data class Provision(val provisioned: Boolean = false, val blocked: Boolean = false, val signupOption: Boolean = false)
