package offline

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import common.analyticsType
import tv.norvator.download_to_go.exoplayer.model.DownloadMetadata

/** What the engine downloads and keeps for an asset: its id, titles (the series' too), type and genres. */
fun createDownloadRequest(parent: ShortAsset?, asset: ShortAsset) =
    DownloadMetadata(asset.id, asset.title, parent?.title, asset.analyticsType(), asset.genres)
