/*
 * Registered with Gson, this turns an asset's JSON into the subclass its "type" names. create
 * answers only for ShortAsset itself. Reading parses the JSON into a tree, picks the class and
 * hands the tree on to the next adapter for that class. Writing delegates by the value's runtime
 * class.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads an asset of the TV API as the class of its "type": channel, programme, recording or
 * on-demand asset.
 */
object ShortAssetTypes : TypeAdapterFactory {
    /**
     * "episode" and "series" both read as ShortVod; an unknown or missing type stays ShortAsset.
     */
    private fun classOf(type: String?): Class<out ShortAsset> = when (type) {
        "channel" -> ShortChannel::class.java
        "epg" -> ShortEpg::class.java
        "pvr" -> ShortPvr::class.java
        "vod", "episode", "series" -> ShortVod::class.java
        else -> ShortAsset::class.java
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Subclasses asked for directly, such as ShortVod, get Gson's normal adapter instead of
        // this one.
        if (type.rawType != ShortAsset::class.java) return null
        val elements = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            // Using the runtime class keeps subclass fields, so a ShortChannel also writes its
            // now.
            override fun write(out: JsonWriter, value: T) =
                (gson.getDelegateAdapter(this@ShortAssetTypes, TypeToken.get(value!!::class.java)) as TypeAdapter<T>).write(out, value)

            override fun read(reader: JsonReader): T {
                // Reading the whole element first lets "type" be found wherever it sits among the
                // keys.
                val json = elements.read(reader)
                // An absent or non-primitive type gives null and thus ShortAsset; the element
                // itself must be a JSON object.
                val assetClass = classOf(json.asJsonObject["type"]?.takeIf { it.isJsonPrimitive }?.asString)
                // Skipping this factory matters for the ShortAsset fallback, which would otherwise
                // come back here.
                return gson.getDelegateAdapter(this@ShortAssetTypes, TypeToken.get(assetClass)).fromJsonTree(json) as T
            }
        }
    }
}
