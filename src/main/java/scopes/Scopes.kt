package scopes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlin.coroutines.coroutineContext

/** The scope of the calling coroutine, so that what is launched in it ends with that coroutine. */
suspend fun currentScope(): CoroutineScope = CoroutineScope(coroutineContext)

/** The calling coroutine's job. */
suspend fun currentJob(): Job = coroutineContext.job
