/*
 * Stand-in for the AVOD ad server, which can't be had here: it has no ads to hand out (fetchAds
 * answers null) and preloads nothing.
 */
package ads

import app.norvator.tv.norvator.model.avod.AvodData

class AdServer {
    suspend fun fetchAds(): AvodData? = null

    suspend fun preload(url: String) = Unit
}
