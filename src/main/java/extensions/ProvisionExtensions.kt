/*
 * Reads a provision's two flags: it is active when provisioned and not blocked; hasItems is false
 * for null or empty collections.
 */
package extensions

import app.norvator.tv.norvator.model.tvapi.provision.Provision

fun isProvisionActive(provision: Provision) = provision.provisioned && !provision.blocked

/** Neither provisioned nor blocked: the operator hasn't decided yet. */
fun hasPendingProvision(provision: Provision) = !provision.provisioned && !provision.blocked

fun hasItems(collection: Collection<*>?) = !collection.isNullOrEmpty()
