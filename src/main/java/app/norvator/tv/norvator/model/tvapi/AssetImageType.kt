/*
 * The image cuts an AssetImage can be tagged with and looked up by.
 */
package app.norvator.tv.norvator.model.tvapi

enum class AssetImageType { LANDSCAPE, PORTRAIT, BACKGROUND, CHANNEL_LOGO }
