package extensions

import app.norvator.tv.norvator.model.tvapi.provision.Provision

fun isProvisionActive(provision: Provision) = provision.status == "active"

fun hasPendingProvision(provision: Provision) = provision.status == "pending"

fun hasItems(collection: Collection<*>?) = !collection.isNullOrEmpty()
