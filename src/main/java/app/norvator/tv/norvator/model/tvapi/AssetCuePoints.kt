package app.norvator.tv.norvator.model.tvapi

/**
 * The cue points of assets, kept in the preferences as Gson JSON.
 */
class AssetCuePoints
