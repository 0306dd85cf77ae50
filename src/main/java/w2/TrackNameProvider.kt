/*
 * Maps a language tag to a display name, written either in that language itself or in the first
 * locale of the current configuration, as inOwnLanguage chooses.
 */
package w2

import android.content.res.Resources
import java.util.Locale

/**
 * Names a track's language in the app's language; a code no locale knows gives a blank name.
 */
class TrackNameProvider(private val resources: Resources, private val inOwnLanguage: Boolean) {
    fun getLanguageName(code: String): String {
        val language = Locale.forLanguageTag(code)
        // An empty tag has no language part and ends here.
        if (language.language.isEmpty()) return ""
        val name = language.getDisplayLanguage(if (inOwnLanguage) language else resources.configuration.locales[0])
        // For example, "de" with inOwnLanguage gives "Deutsch". A code the locale data cannot name
        // comes back unchanged, and that result is blanked.
        return if (name == language.language) "" else name
    }
}
