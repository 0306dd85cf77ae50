/*
 * A member id of "-1" never counts as removed; any other id counts when memberIds lacks it.
 */
package members

import app.prefs.Preferences

/** Whether the profile member in use has been removed from the account. */
class RemovedMemberUseCase(private val sharedPrefs: Preferences) {
    fun isRemoved(memberIds: List<String>): Boolean = sharedPrefs.getMemberId() != "-1" && sharedPrefs.getMemberId() !in memberIds
}
