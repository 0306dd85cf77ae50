/*
 * Holds the server's translation table in a concurrent map that update fills, so lookups can come
 * from any thread. A key with no entry returns the key text itself. Positional arguments go
 * through String.format, and named parameters in braces go through plain text replacement.
 */
package account

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Turns the server's translation keys into texts; a key with no translation reads as itself.
 */
@Singleton
open class Translator @Inject constructor() {
    private val translations = ConcurrentHashMap<String, String>()

    /**
     * putAll adds new keys and overwrites existing ones; keys absent from values stay as they
     * were.
     */
    fun update(values: Map<String, String>) = translations.putAll(values)

    fun translate(key: String, vararg args: Any?): String {
        val text = translations[key] ?: key
        // With no arguments the text is returned raw, so a literal % in it never reaches
        // String.format.
        return if (args.isEmpty()) text else String.format(text, *args)
    }

    /**
     * A null list means no arguments, so the text comes back unformatted.
     */
    fun translateList(key: String, args: List<String>?): String = translate(key, *args.orEmpty().toTypedArray())

    /** An error's text: the translation of its label, else the fallback, else the generic error text. */
    fun translateError(label: String?, code: String?, fallback: () -> String?): String =
        label?.let { translations[it] } ?: fallback() ?: translate("sg.ui.error.generic", code)

    /**
     * Example: with "k" mapped to "%d items", translateFormatted("k", 3) gives "3 items".
     */
    fun translateFormatted(key: String, arg: Int): String = translate(key, arg)

    /**
     * Lets translator["key"] stand for translate with no arguments.
     */
    operator fun get(key: String): String = translate(key)

    /** An error's text with its parameters filled in, and its code after it when one is given. */
    fun translateError(label: String, code: String?, params: List<String>?): String =
        translate(label, *params.orEmpty().toTypedArray()) + (code?.let { " ($it)" } ?: "")

    /** Translates the key, then puts each parameter's value in place of its "{name}". */
    fun translateWithParams(key: String, params: Map<String, String>?): String =
        params.orEmpty().entries.fold(translate(key)) { text, (name, value) -> text.replace("{$name}", value) }
}
