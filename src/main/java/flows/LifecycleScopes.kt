/*
 * Turns the app's ticker into a running count; the counter belongs to each tickerFlow call, so
 * collecting one returned flow twice continues the count instead of restarting at 0.
 */
package flows

import app.flow.ticker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object LifecycleScopes {
    /** Counts the periods passed: 0 one period after collection starts, then 1, 2 and on. */
    fun tickerFlow(period: Long, unit: TimeUnit): Flow<Long> {
        var count = 0L
        return ticker(period.toInt(), unit).map { count++ }
    }
}
