package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * One picture of an asset; type tells which use it is cut for.
 */
class AssetImage(val url: String?, val type: AssetImageType?) : Serializable
