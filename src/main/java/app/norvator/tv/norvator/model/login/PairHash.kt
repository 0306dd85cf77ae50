package app.norvator.tv.norvator.model.login

import java.io.Serializable

/**
 * The pairing the server hands out: the device's unique id and its secret.
 */
data class PairHash(val id: String?, val secret: String?) : Serializable
