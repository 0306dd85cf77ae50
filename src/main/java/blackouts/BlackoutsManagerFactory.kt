/*
 * Supplies a Dagger Factory whose every get() call builds a new BlackoutsManager.
 */
package blackouts

import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import playback.PlayerTransaction

/** Creates the player's blackouts manager. */
object BlackoutsManagerFactory {
    /**
     * JvmStatic lets Java callers write BlackoutsManagerFactory.create(...) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun create(transaction: Provider<PlayerTransaction>, scope: Provider<CoroutineScope>) = Factory { BlackoutsManager() }
}
