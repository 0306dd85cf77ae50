/*
 * Holds an optional message and two to four labelled actions, each pairing a string with a value
 * of type T.
 */
package app.dialog

data class DialogData<T>(
        val message: String?,
        val firstActionText: Pair<String, T>,
        val secondActionText: Pair<String, T>,
        val thirdActionText: Pair<String, T>? = null,
        val fourthActionText: Pair<String, T>? = null
)
