package app.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

/**
 * Emits Unit once every period, the first time one period after collection starts.
 */
fun ticker(period: Int, unit: TimeUnit): Flow<Unit> = flow {
    while (true) {
        delay(unit.toMillis(period.toLong()))
        emit(Unit)
    }
}
