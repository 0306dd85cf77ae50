/*
 * Each collector runs its own countdown. Example: period 2, SECONDS, count 3 emits 1, 2, 3 at 2, 4
 * and 6 seconds; count 0 emits nothing.
 */
package ticker

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

object CountdownTicker {
    /**
     * Emits the number of periods passed, 1 to count, one period apart; the first one period after
     * collection starts.
     */
    fun tick(period: Int, unit: TimeUnit, count: Int): Flow<Int> = flow {
        for (passed in 1..count) {
            delay(unit.toMillis(period.toLong()))
            emit(passed)
        }
    }
}
