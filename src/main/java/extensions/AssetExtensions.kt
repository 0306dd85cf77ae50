package extensions

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The label the server gives the asset, if any. */
fun ShortAsset.toAssetLabel(): AssetLabel? = label?.let { AssetLabel(null, it) }
