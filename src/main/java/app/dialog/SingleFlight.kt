package app.dialog

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class SingleFlight<T>(private val suspendableCall: suspend  () -> T, private val onNewValue: (suspend  (T) -> Unit)? = null) {

    private var isPending: Boolean = false
    private val pendingResults = arrayListOf<Continuation<T>>()
    private val mutex = Mutex()

    /**
     * Copy and clear before resuming, so resumed callers never touch the list being iterated.
     */
    private fun resumePending(result: Result<T>) {
        ArrayList(pendingResults).also {
            pendingResults.clear()
        }.forEach {
            it.resumeWith(result)
        }
    }

    /**
     * The lock guards only the pending flag and list, so callers that come while a call runs
     * wait for its result (or its error) instead of running the call again.
     */
    suspend fun runSingleFlight(): T {
        mutex.lock()
        if (isPending) {
            // waiting for the running call to finish
            return suspendCoroutine { pendingResults.add(it); mutex.unlock() }
        }
        // run a call
        isPending = true
        mutex.unlock()
        // onNewValue runs before any waiting caller is resumed with the same result.
        val result = runCatching { suspendableCall.invoke().also { onNewValue?.invoke(it) } }
        mutex.withLock {
            isPending = false
            resumePending(result)
        }
        return result.getOrThrow()
    }
}
