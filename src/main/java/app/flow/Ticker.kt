/*
 * Builds a cold flow of ticks; each collection runs its own loop.
 */
package app.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

/**
 * Emits Unit once every period, the first time one period after collection starts. A zero period
 * (a value that is already due) emits once at once and ends, instead of spinning.
 */
fun ticker(period: Int, unit: TimeUnit): Flow<Unit> = flow {
    do {
        // Because the delay comes after each emit returns, a slow collector stretches every
        // interval. A zero or negative period does not wait, emits once and ends.
        delay(unit.toMillis(period.toLong()))
        emit(Unit)
    } while (period > 0)
}
