/*
 * Resolves a stored language setting; for "app" the result is whatever appLanguage is, null
 * included.
 */
package language

object LanguageUtils {
    /** The stored language; "app" stands for the app's language, and a blank one for none. */
    fun resolveLanguage(stored: String?, appLanguage: String?): String? = when {
        stored.isNullOrBlank() -> null
        stored == "app" -> appLanguage
        else -> stored
    }
}
