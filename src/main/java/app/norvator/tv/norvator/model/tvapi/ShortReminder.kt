/*
 * Holds a reminder by its non-null id.
 */
package app.norvator.tv.norvator.model.tvapi

class ShortReminder(val id: String)
