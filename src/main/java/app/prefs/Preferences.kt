package app.prefs

/**
 * The app's stored settings: the pairing that AccountRepository signs in with.
 */
interface Preferences {
    fun getSecret(): String?
    fun getUniqueId(): String?
}
