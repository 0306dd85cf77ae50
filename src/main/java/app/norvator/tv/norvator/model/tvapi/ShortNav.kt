/*
 * Adds to an asset the component a navigation tile opens, and its titles.
 */
package app.norvator.tv.norvator.model.tvapi

/**
 * A navigation tile in a row: it opens the component it names instead of playing.
 */
class ShortNav : ShortAsset() {
    var component: String? = null
    var componentTitle: String? = null
    var internalTitle: String? = null
}
