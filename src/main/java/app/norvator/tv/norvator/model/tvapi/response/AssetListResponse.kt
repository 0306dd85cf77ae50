/*
 * Wraps one nullable list of short assets returned as a response body.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset

class AssetListResponse(val assets: List<ShortAsset>?)
