package app.dialog

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SingleFlight<T>(private val suspendableCall: suspend  () -> T, private val onNewValue: (suspend  (T) -> Unit)? = null) {

    private var isPending: Boolean = false
    private val pendingResults = arrayListOf<Continuation<T>>()
    private val mutex = Mutex()

    /**
     * Copy and clear before resuming, so resumed callers never touch the list being iterated.
     */
    private fun resumePending(result: T) {
        ArrayList(pendingResults).also {
            pendingResults.clear()
        }.forEach {
            it.resume(result)
        }
    }

    suspend fun runSingleFlight() = mutex.withLock {
        if (isPending) {
            // waiting for the running call to finish
            suspendCoroutine { pendingResults.add(it) }
        } else {
            // run a call
            isPending = true
            try {
                val result: T = suspendableCall.invoke()
                // onNewValue runs before any waiting caller is resumed with the same result.
                onNewValue?.invoke(result)
                resumePending(result)
                result
            } finally {
                isPending = false
            }
        }

    }
}
