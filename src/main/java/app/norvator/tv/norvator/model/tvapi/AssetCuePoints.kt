package app.norvator.tv.norvator.model.tvapi

/**
 * A cue points of assets, kept in the preferences as Gson JSON.
 */
class AssetCuePoints
