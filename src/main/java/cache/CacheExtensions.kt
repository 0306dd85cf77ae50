package cache

import app.cache.CacheRegistry
import app.norvator.tv.norvator.model.cache.CacheType

/** Clears every cache registered with the app's cache registry. */
fun CacheRegistry.clearAll() = invokeListeners(CacheType.All)
