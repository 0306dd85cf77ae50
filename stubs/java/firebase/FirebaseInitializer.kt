/*
 * Stand-in for setting up Firebase (push messages): Firebase needs the maker's project settings,
 * which the app doesn't have, so nothing is set up; initialize() only records that it was asked.
 */
package firebase

class FirebaseInitializer {
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
    }
}
