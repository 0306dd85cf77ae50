/*
 * Appends log lines in arrival order, storing a null line as empty text.
 */
package debug

/**
 * The lines of the player's debug log, oldest first.
 */
class DebugViewAdapter {
    val logs = mutableListOf<String>()

    fun addLog(line: String?) {
        logs += line.orEmpty()
    }
}
