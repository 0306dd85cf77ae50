/*
 * Hides a held value after a deadline or after an explicit expiry.
 */
package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.now

/**
 * A value that reads as null from expiresAt (now, in milliseconds) on, or once expireNow ran; the
 * callback runs at most once.
 */
open class Expirable<T>(value: T? = null, private val expiresAt: Long = 0, private val onExpire: () -> Unit = {}) {
    private var expired = false
    // The value stays held after expiry; only the getter hides it.
    private val heldValue = value

    // With expiresAt 5000, a read at now 4999 gives the value and at 5000 null; expiry by time
    // never calls onExpire.
    val value: T?
        get() = heldValue.takeIf { !expired && now < expiresAt }

    fun expireNow(runCallback: Boolean) {
        if (expired) return
        expired = true
        if (runCallback) onExpire()
    }
}
