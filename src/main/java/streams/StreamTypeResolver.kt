/*
 * Either the caller's isLive flag or the asset's own live check yields LIVE_TV; anything else is
 * VOD.
 */
package streams

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.isLiveStream

object StreamTypeResolver {
    fun resolve(asset: ShortAsset, isLive: Boolean) = if (isLive || asset.isLiveStream) StreamType.LIVE_TV else StreamType.VOD
}
