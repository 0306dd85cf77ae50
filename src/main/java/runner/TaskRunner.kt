/*
 * Suspends the caller while block runs on the IO dispatcher; exceptions from block reach the
 * caller.
 */
package runner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a block of network work off the caller's thread and returns when it is done.
 */
object TaskRunner {
    suspend fun execute(block: suspend () -> Unit) = withContext(Dispatchers.IO) { block() }
}
