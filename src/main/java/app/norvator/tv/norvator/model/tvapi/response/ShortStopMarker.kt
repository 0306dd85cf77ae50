package app.norvator.tv.norvator.model.tvapi.response

/**
 * Where the user stopped watching an asset, in milliseconds.
 */
class ShortStopMarker(val assetId: String, val position: Long)
