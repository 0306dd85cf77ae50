/*
 * Keeps login state in memory only. onLogin and onLogout are its only writers, and logout also
 * empties the permission list.
 */
package subscriptions

/**
 * The user's session: whether a user is logged in, and the permissions granted at login.
 */
class MsqBouquetController {
    var isLoggedIn = false
        private set
    var grantedPermissions: List<String> = emptyList()
        private set

    fun onLogin(permissions: List<String>) {
        isLoggedIn = true
        grantedPermissions = permissions
    }

    fun onLogout() {
        isLoggedIn = false
        grantedPermissions = emptyList()
    }
}
