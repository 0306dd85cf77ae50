package offline

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** What to download: an asset and the series it belongs to. */
data class DownloadRequest(val parent: ShortAsset?, val asset: ShortAsset)

fun createDownloadRequest(parent: ShortAsset?, asset: ShortAsset) = DownloadRequest(parent, asset)
