/*
 * Wraps a provisioning state, which defaults to null when none is given.
 */
package app.norvator.tv.norvator.model.tvapi.provision

class ProvisionResponse(val provision: Provision? = null)
