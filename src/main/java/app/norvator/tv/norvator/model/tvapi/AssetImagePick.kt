package app.norvator.tv.norvator.model.tvapi

/** The quality an image is asked for in; the server's images resize to the view. */
enum class AssetImageSize { AUTOMATICALLY_RESIZABLE }

/** The image of the type, else one of secondPreferredType; null when there is neither. */
fun List<AssetImage>?.getImageAndPickQuality(
    type: AssetImageType = AssetImageType.PORTRAIT,
    size: AssetImageSize = AssetImageSize.AUTOMATICALLY_RESIZABLE,
    secondPreferredType: AssetImageType? = null,
): AssetImage? = this?.find { it.type == type } ?: this?.find { it.type == secondPreferredType }

/** The asset's icon: its logo image. */
fun List<AssetImage>?.getIconAndPickQuality(size: AssetImageSize): AssetImage? = getImageAndPickQuality(AssetImageType.CHANNEL_LOGO, size)
