package app.norvator.tv.norvator.model.reminder

/** Removes the reminders of these asset ids. */
class ReminderUpdateRequest(val remove: List<String>)
