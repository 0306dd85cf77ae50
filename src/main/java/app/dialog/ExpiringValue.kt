/*
 * Wraps a value as an Expirable whose deadline is now plus the given seconds. When a scope is
 * given, a coroutine launched in it calls expireNow(true) on each ticker emission.
 */
package app.dialog

import app.flow.ticker
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class ExpiringValue<Value> (
    value: Value? = null,
    seconds: Int = 0,
    onExpireCallback: () -> Unit = {},
    scope: CoroutineScope? = null // null will not start timer
) : Expirable<Value>(value, now + TimeUnit.SECONDS.toMillis(seconds.toLong()), onExpireCallback) {

    // Without a scope, no coroutine starts here.
    init {
        scope?.launch {
            ticker(seconds, TimeUnit.SECONDS).collect {
                expireNow(true)
            }
        }
    }
}

fun <T> T.expiringValue(seconds: Int, scope: CoroutineScope, onExpireCallback: () -> Unit): ExpiringValue<T> {
    return ExpiringValue(this, seconds, onExpireCallback, scope)
}
