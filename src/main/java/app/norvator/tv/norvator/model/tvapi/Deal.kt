package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * A way to get an asset: a rental deal has a name and a price; startTime (ms) is when it becomes valid.
 */
class Deal(val name: String?, val price: Int?, val startTime: Long?) : Serializable
