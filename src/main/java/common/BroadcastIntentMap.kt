/*
 * Hands out one shared MutableLiveData per key, made on that key's first request.
 */
package common

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/** App-wide broadcasts by key: a page posts an intent, the pages observing that key get it. */
class BroadcastIntentMap {
    private val intents = ConcurrentHashMap<String, MutableLiveData<Intent>>()

    /**
     * Concurrent first calls get the same instance, since getOrPut on a concurrent map keeps
     * whichever value putIfAbsent stored.
     */
    fun intentFor(key: String): MutableLiveData<Intent> = intents.getOrPut(key) { MutableLiveData() }
}
