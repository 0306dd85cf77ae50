package app.dialog

/**
 * Gathers what a page shows for an asset; the discovery tiles only hand it on.
 */
class AssetDataCollector
