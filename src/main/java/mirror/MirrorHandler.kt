/*
 * Requests a mirror token for this device's unique id; any exception from the request gives null.
 */
package mirror

import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.prefs.Preferences
import webapi.TvApi

/**
 * Hands a cast device the token with which it plays in this device's session.
 */
class MirrorHandler(private val tvApi: TvApi, private val prefs: Preferences) {
    suspend fun mirrorToken(): String? = runCatching { tvApi.requestMirrorToken(MirrorTokenRequest(prefs.getUniqueId())).token }.getOrNull()
}
