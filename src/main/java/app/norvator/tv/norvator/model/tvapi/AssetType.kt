/*
 * Maps the TV API's type text to enum constants for Gson.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * The kind of an asset, as the TV API sends it in an asset's "type"; type is that text.
 */
enum class AssetType(val type: String) {
    /**
     * SerializedName and type text match, so "channel" reads as CHANNEL and type gives "channel"
     * back.
     */
    @SerializedName("channel") CHANNEL("channel"),
    @SerializedName("epg") EPG("epg"),
    @SerializedName("vod") VOD("vod"),
    @SerializedName("pvr") PVR("pvr"),
    @SerializedName("series") SERIES("series")
}
