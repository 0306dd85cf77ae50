package app.norvator.tv.norvator.model.common

/**
 * A wait the server asks for: the seconds left, and the translation key of the message shown with
 * the countdown (null for the default connection error).
 */
data class BackoffOSDData(val backoff: Long, val message: String? = null)
