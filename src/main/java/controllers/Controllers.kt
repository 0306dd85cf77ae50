/*
 * Client-side state around TvApi: MarkersController caches one stop-marker answer until clear, and
 * RemindersController runs each call through Transaction.call and, after a change, refetches the
 * full reminder list for its listeners. RecordingsController only keeps a listener set.
 */
package controllers

import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import assetbutton.RemindersChangeListener
import devices.Transaction
import webapi.TvApi

typealias EntitlementsController = subscriptions.EntitlementsController

/** The user's stop markers on the server, cached until cleared. */
class MarkersController(private val tvApi: TvApi) {
    private var markers: UserStopMarkers? = null

    fun clear() {
        markers = null
    }

    /**
     * A failure returns null and caches nothing, so the next call retries; a success is reused
     * until clear.
     */
    suspend fun getStopMarkers(): UserStopMarkers? = markers ?: runCatching { tvApi.getStopMarkers() }.getOrNull().also { markers = it }
}

/** The pages that want to hear when the user's recordings change. */
class RecordingsController {
    /**
     * A LinkedHashSet drops repeat adds of one listener and keeps the order of first adding.
     */
    private val listeners = LinkedHashSet<RemindersChangeListener<List<ShortPvr>>>()

    fun addListener(listener: RemindersChangeListener<List<ShortPvr>>) = listeners.add(listener)

    fun removeListener(listener: RemindersChangeListener<List<ShortPvr>>) = listeners.remove(listener)
}

/** The user's reminders on the server; the listeners hear each change. */
class RemindersController(private val tvApi: TvApi) {
    private val listeners = LinkedHashSet<RemindersChangeListener<List<ShortReminder>>>()

    /**
     * Reminders missing from the answer give an empty list, not a failure.
     */
    suspend fun getReminders(): Result<List<ShortReminder>> = Transaction.call { tvApi.getReminders().reminders.orEmpty() }

    suspend fun addReminder(assetId: String): Result<*> = notifying(Transaction.call { tvApi.remindAsset(assetId) })

    suspend fun removeReminders(assetIds: List<String>): Result<*> = notifying(Transaction.call { tvApi.updateReminder(ReminderUpdateRequest(assetIds)) })

    /**
     * The change's own result is returned as is; listeners hear the refetched list even when the
     * change failed, as long as the refetch succeeds.
     */
    private suspend fun notifying(result: Result<*>): Result<*> {
        getReminders().let { (it as? app.norvator.tv.norvator.model.tvapi.SuccessResult)?.data }?.let { list -> listeners.forEach { it.onChanged(list) } }
        return result
    }

    fun addListener(listener: RemindersChangeListener<List<ShortReminder>>) = listeners.add(listener)

    fun removeListener(listener: RemindersChangeListener<List<ShortReminder>>) = listeners.remove(listener)
}
