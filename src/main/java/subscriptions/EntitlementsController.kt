/*
 * Each collection of either flow makes one request, emits one value and completes; any thrown
 * error becomes null. entitlements returns exactly what getEntitlements builds.
 */
package subscriptions

import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import webapi.TvApi

/**
 * The user's entitlements as the server lists them; null when they can't be fetched.
 */
class EntitlementsController(private val tvApi: TvApi) {
    fun getEntitlements(): Flow<UserEntitlements?> = flow { emit(runCatching { tvApi.getEntitlements() }.getOrNull()) }

    fun entitlements(): Flow<UserEntitlements?> = getEntitlements()
}
