/*
 * Chooses whether a locale format uses its long or short template.
 */
package dateformat

enum class DateFormatLength {
    LONG,
    SHORT
}
