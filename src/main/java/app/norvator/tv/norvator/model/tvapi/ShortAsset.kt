/*
 * The base asset, which Gson fills through its no-argument constructor, so fields absent from the
 * JSON keep these defaults.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * An asset as the TV API lists it (channel, programme, VOD, recording, navigation tile); the classes
 * of each kind extend it. Serializable, as screens hand it on in intents.
 */
open class ShortAsset : Serializable {
    /**
     * Never null, unlike title.
     */
    var id: String = ""
    var title: String? = null
    var type: AssetType? = null
    var images: List<AssetImage> = emptyList()

    /** Keys of the icons laid over the asset's picture; the screens resolve them to URLs. */
    var overlays: List<String> = emptyList()
    /**
     * Null when the JSON has no deals; the deal helpers treat null and empty alike.
     */
    var deals: List<Deal>? = null
    var owner: String? = null
    var genres: List<String>? = null
    var trailer: Boolean? = null
    var pgLevel: Int? = null

    /** The label a tile shows over the asset, e.g. "New". */
    var label: String? = null
}
