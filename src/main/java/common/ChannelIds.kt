package common

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The channel a programme aired on; null for other assets. */
fun channelIdOf(asset: ShortAsset): String? = (asset as? PastAsset)?.channelId
