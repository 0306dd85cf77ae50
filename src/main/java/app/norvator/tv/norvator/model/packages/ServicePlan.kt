package app.norvator.tv.norvator.model.packages

/** A plan the user can buy, by its store product id. */
data class ServicePlan(val productId: String)
