/*
 * Holds upsell content and whether to close the player, and picks a usable image.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * What the server offers to sell when an asset can't be played: a page and its pictures.
 */
class UpsellParams(val url: String?, val isButtonRequired: Boolean, val images: List<AssetImage>?) : Serializable

data class UpsellParamsData(val upsellParams: UpsellParams?, val shouldClosePlayer: Boolean)

/**
 * The first image with a URL, whatever its type; null if none has one.
 */
fun List<AssetImage>.getImageAndPickQuality(): AssetImage? = firstOrNull { it.url != null }
