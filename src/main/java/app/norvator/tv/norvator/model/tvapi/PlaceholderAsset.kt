package app.norvator.tv.norvator.model.tvapi

/**
 * A tile shown while a row's assets load.
 */
class PlaceholderAsset : ShortAsset()
