/*
 * Holds at most one pending CompletableDeferred. createDeferred opens a wait, completeDeferred
 * releases the waiters and clears it, and awaitWithTimeout suspends until that happens.
 */
package app.dialog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

/**
 * Used to wait for async action to complete before continuing
 */
class DeferredHolder {

    private var deferred: CompletableDeferred<Unit>? = null

    suspend fun awaitWithTimeout(timeoutMillis: Long) {
        withTimeout(timeoutMillis) {
            // If no deferred is set, this returns at once.
            getDeferred()?.await()
        }
    }

    fun getDeferred(): CompletableDeferred<Unit>? = deferred

    fun hasDeferred(): Boolean = deferred != null

    fun createDeferred() {
        deferred = CompletableDeferred()
    }

    fun completeDeferred() {
        deferred?.complete(Unit)
        deferred = null
    }

}
