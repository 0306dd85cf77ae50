/*
 * Delegates to the AdServer: fetchAds passes on its answer, which may be null, and preload
 * requests each URL one after another.
 */
package ads

import app.norvator.tv.norvator.model.avod.AvodData

/** Fetches the ads of ad-supported playback from the ad server and preloads their media. */
class FetchAdsUseCase(private val adServer: AdServer) {
    suspend fun fetchAds(): AvodData? = adServer.fetchAds()

    suspend fun preload(urls: List<String>) = urls.forEach { adServer.preload(it) }
}
