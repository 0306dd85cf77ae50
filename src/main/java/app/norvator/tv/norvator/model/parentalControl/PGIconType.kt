/*
 * Turns stored names back into PGIconType values.
 */
package app.norvator.tv.norvator.model.parentalControl

/**
 * The set of parental-guidance icons; stored by name.
 */
enum class PGIconType {
    ;

    companion object {
        /**
         * Exact, case-sensitive name match; null or unknown text gives null.
         */
        fun parse(value: String?): PGIconType? = values().firstOrNull { it.name == value }
    }
}
