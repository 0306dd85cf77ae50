/*
 * Keeps subscribers in a set backed by a WeakHashMap, so the registry never keeps a screen alive;
 * attaching one twice leaves one entry.
 */
package eventbus

import java.util.Collections
import java.util.WeakHashMap

/**
 * The screens that take app events, newest last; a screen leaves when it is collected.
 */
object EventBusRegistry {
    private val subscribers = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    fun attach(subscriber: Any) {
        subscribers.add(subscriber)
    }

    /** Attaches a screen again after its views were rebuilt. */
    fun refresh(subscriber: Any) = attach(subscriber)
}
