package app.dialog

import kotlinx.coroutines.CoroutineScope

/**
 * The receiver becomes the value, and the timer always starts because scope is required.
 */
fun <T> T.expiringValue(seconds: Int, scope: CoroutineScope, onExpireCallback: () -> Unit): ExpiringValue<T> {
    return ExpiringValue(this, seconds, onExpireCallback, scope)
}
