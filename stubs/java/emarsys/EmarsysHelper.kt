// Stand-in for the app's helper over the Emarsys SDK (mobile engage inbox), which no registry serves.
// It reads no inbox: the unread count is the last count that the app announced on its badge events.
package emarsys

import kotlinx.coroutines.flow.SharedFlow

class EmarsysHelper(private val badgeEvent: SharedFlow<Int>) {
    fun unreadCount(): Number = badgeEvent.replayCache.lastOrNull() ?: 0
}
