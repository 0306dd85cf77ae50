package app.norvator.tv.norvator.model.login

/**
 * The pairing credentials the server hands out: the device's id and its secret.
 */
data class PairHash(val id: String?, val secret: String?)
