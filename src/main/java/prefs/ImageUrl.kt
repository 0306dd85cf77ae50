/*
 * Returns the URL of the asset's first image that has one, else null.
 */
package prefs

import app.norvator.tv.norvator.model.tvapi.ShortAsset

fun getImageUrl(asset: ShortAsset): String? = asset.images.firstOrNull { it.url != null }?.url
