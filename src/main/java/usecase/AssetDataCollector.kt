package usecase

/**
 * Marks a screen whose page data the app's analytics collect.
 */
interface AssetDataCollector
