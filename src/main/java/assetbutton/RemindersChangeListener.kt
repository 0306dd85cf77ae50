/*
 * A single-method callback, generic in the type of data it receives.
 */
package assetbutton

/** Hears the new data after a change of the user's reminders or recordings. */
interface RemindersChangeListener<T> {
    fun onChanged(data: T)
}
