package app.dialog

import webapi.TvApi

/**
 * Looks up what the server tells about assets besides the assets: the icon of an overlay key, from
 * the "overlayIcons" of the server's environment.
 */
class AssetDataCollector(private val tvApi: TvApi) {
    suspend fun overlayIconUrl(key: String): String? =
        runCatching { (tvApi.getEnvironment()["overlayIcons"] as? Map<*, *>)?.get(key) as? String }.getOrNull()
}
