/*
 * A cold flow: each collector adds its own lifecycle observer and removes it when its collection
 * ends.
 */
package content

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Whether the owner is in the foreground: true on each start and resume, false on each stop.
 */
class AppStateEventSource(owner: LifecycleOwner, vararg events: Lifecycle.Event) : Flow<Boolean> by callbackFlow({
    /**
     * Only the listed events send, ON_STOP as false and any other as true; a new observer is first
     * replayed the events up to the owner's current state, so a resumed owner sends true at once.
     */
    val observer = LifecycleEventObserver { _, event -> if (event in events) trySend(event != Lifecycle.Event.ON_STOP) }
    owner.lifecycle.addObserver(observer)
    awaitClose { owner.lifecycle.removeObserver(observer) }
})
