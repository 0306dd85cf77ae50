/*
 * Leaves all the work to Preferences.subscribe, which reads areMembersEnabled each time it emits.
 */
package members

import app.prefs.Preferences
import kotlinx.coroutines.flow.Flow

/**
 * Whether the account's members (subprofiles) are enabled, now and on each change.
 */
class MembersEnabledChecker(private val preferences: Preferences) {
    fun enabled(): Flow<Boolean> = preferences.subscribe { areMembersEnabled }
}
