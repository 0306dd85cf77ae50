/*
 * Wraps a nullable list of short reminders from one response.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortReminder

class ShortReminderResponse(val reminders: List<ShortReminder>?)
