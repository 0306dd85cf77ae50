/*
 * Reads a Provision's provisioned and blocked flags as functions.
 */
package provisioning

import app.norvator.tv.norvator.model.tvapi.provision.Provision

fun Provision.isProvisioned(): Boolean = provisioned

fun Provision.isBlocked(): Boolean = blocked
