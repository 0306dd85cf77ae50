/*
 * Checks which cache listeners run when the registry is invoked for one cache type and when it is
 * invoked for all of them.
 */
package app.cache

import app.norvator.tv.norvator.model.cache.CacheType
import org.junit.Assert.assertEquals
import org.junit.Test

class CacheRegistryTest {

    @Test
    fun oneTypeRunsOnlyItsOwnListenersAndAllRunsEvery() {
        val registry = CacheRegistry()
        val cleared = mutableListOf<CacheType>()
        registry.addListener(CacheType.All) { cleared += CacheType.All }
        registry.addListener(CacheType.Content) { cleared += CacheType.Content }

        // Invoking Content runs only the Content listener, not the one registered under All.
        registry.invokeListeners(CacheType.Content)
        assertEquals(listOf(CacheType.Content), cleared)

        cleared.clear()
        // With no argument, every listener runs, in the order they were registered.
        registry.invokeListeners()
        assertEquals(listOf(CacheType.All, CacheType.Content), cleared)
    }
}
