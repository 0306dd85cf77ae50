/*
 * Records one login's start page and the login types picked, in order; reset clears the list and
 * sets a new start page.
 */
package app.analytics2

/**
 * Follows one login: the page it started from and each login type picked since, with its page.
 */
class LoginTracker {
    var startPage: String? = null
        private set
    /**
     * Public and mutable, so callers can read or change it directly.
     */
    val pickedTypes = mutableListOf<Pair<String?, String>>()

    fun reset(page: String?) {
        startPage = page
        pickedTypes.clear()
    }

    fun trackLoginType(page: String?, loginType: String) {
        pickedTypes += page to loginType
    }
}
