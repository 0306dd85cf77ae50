/*
 * Holds cache callbacks, each tagged with a CacheType, and runs them on request in the order they
 * were added.
 */
package app.cache

import app.norvator.tv.norvator.model.cache.CacheType

class CacheRegistry {

    private val cacheHolders = mutableListOf<Pair<CacheType, () -> Unit>>()

    fun invokeListeners(cacheType: CacheType = CacheType.All) {
        // With the default All, every listener runs. Any other type runs only the listeners added
        // under that exact type, so a listener added under All runs only on an All call.
        cacheHolders.filter { if (cacheType != CacheType.All) it.first == cacheType else true }.forEach {
            it.second.invoke()
        }
    }

    fun addListener(cacheType: CacheType, listener: () -> Unit) {
        cacheHolders.add(cacheType to listener)
    }
}
