package rent

import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import webapi.TvApi

/**
 * The user's entitlements and rentals on the TV API.
 */
class RentManager(private val tvApi: TvApi) {
    /** Null when the server can't be asked. */
    suspend fun loadEntitlements(): UserEntitlements? = runCatching { tvApi.getEntitlements() }.getOrNull()
}
