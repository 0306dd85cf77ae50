/*
 * Renders a timestamp as a localized date string from per-locale templates. Each constant holds a
 * short and a long template made of bracketed placeholders. findByLanguage picks a constant by
 * locale code, and parseDateToCountryFormat chooses the template by DateFormatLength. Each
 * placeholder is then replaced through replaceDateKey: numbers come from DateTextFormatter
 * directly, and names come from keys passed to the Translator. Text between placeholders, such as
 * dots and commas, is kept as written.
 */
package dateformat

import account.Translator
import java.util.Calendar

enum class LocaleDateFormat(val language: String, val shortFormat: String, val longFormat: String) {
    /**
     * The empty language string means this constant is reached only as findByLanguage's fallback
     * for unknown codes.
     */
    Default(
        language = "",
        shortFormat = "[DDD], [MMM] [dd]",
        longFormat = "[MMMM] [dd], [yyyy]"
    ),
    nl_NL(
        language = "nl_NL",
        shortFormat = "[DDD] [dd] [MMM].",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    nl_BE(
        language = "nl_BE",
        shortFormat = "[DDD] [dd] [MMM].",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    fr_BE(
        language = "fr_BE",
        shortFormat = "[DDD] [dd] [MMM]",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    my_MM(
        language = "my_MM",
        shortFormat = "[DDDD] [dd] [MMMM]",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    /**
     * Here [mm] is the two-digit month number, not minutes, so the short form ends in numbers like
     * "05.03".
     */
    pl_PL(
        language = "pl_PL",
        shortFormat = "[DDD]., [dd].[mm]",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    ro_RO(
        language = "ro_RO",
        shortFormat = "[DDD] [dd] [MMM]",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    bg_BG(
        language = "bg_BG",
        shortFormat = "[DDD], [dd].[mm]",
        longFormat = "[dd] [MMMM] [yyyy]"
    ),
    cs_CZ(
        language = "cs_CZ",
        shortFormat = "[DDD] [dd] [MMM]",
        longFormat = "[dd] [MMM] [yyyy]"
    ),
    sk_SK(
        language = "sk_SK",
        shortFormat = "[DDD] [dd] [MMM]",
        longFormat = "[dd] [MMM] [yyyy]"
    ),
    de_DE(
        language = "de_DE",
        shortFormat = "[DDD]., [dd]. [MMM].",
        longFormat = "[dd]. [MMMM] [yyyy]"
    ),
    de_AT(
        language = "de_AT",
        shortFormat = "[DDD]., [dd]. [MMM].",
        longFormat = "[dd]. [MMMM] [yyyy]"
    ),
    vi_VN(
        language = "vi_VN",
        shortFormat = "[DDDD], [dd] [MMMM]",
        longFormat = "[dd] [MMMM], [yyyy]"
    ),
    hu_HU(
        language = "hu_HU",
        shortFormat = "[MMM]. [dd]. [DDD]",
        longFormat = "[yyyy]. [MMMM] [dd]."
    );

    companion object {
        private const val DDD = "DDD"
        private const val DDDD = "DDDD"
        private const val MMM = "MMM"
        private const val MMMM = "MMMM"
        private const val dd = "dd"
        private const val mm = "mm"
        private const val yyyy = "yyyy"

        /**
         * Matching is exact and case-sensitive, so "de_CH" or "de-DE" fall back to Default.
         */
        fun findByLanguage(countryCode: String)
            = values().find { it.language == countryCode } ?: Default
    }

    /**
     * A new Calendar is set to the same date for each placeholder, so names and numbers describe
     * one instant. Any unrecognized key inside brackets renders as an empty string.
     */
    private fun replaceDateKey(key: String, date: Long, translator: Translator) = with(Calendar.getInstance()) {
        timeInMillis = date
        when (key) {
            dd -> DateTextFormatter.dayOfMonth(date)
            mm -> DateTextFormatter.monthNumber(date)
            DDD -> translator.translate(DateTextFormatter.shortWeekdayName(this))
            MMM -> translator.translate(DateTextFormatter.shortMonthName(this))
            DDDD -> translator.translate(DateTextFormatter.weekdayName(this))
            MMMM -> translator.translate(DateTextFormatter.monthName(this))
            yyyy -> DateTextFormatter.year(date)
            else -> ""
        }
    }

    /**
     * Any type other than LONG selects shortFormat.
     */
    fun parseDateToCountryFormat(date: Long, translator: Translator, type: DateFormatLength) : String {
        return parseDateToCountryFormat(if(type == DateFormatLength.LONG) longFormat else shortFormat, date, translator)
    }

    // Replaces every [key] placeholder of the format with its formatted value
    private fun parseDateToCountryFormat(format: String, date: Long, translator: Translator) : String {
        // The lazy ".+?" stops at the first closing bracket, so "[dd].[mm]" gives two matches
        // rather than one spanning "dd].[mm".
        return Regex("\\[(.+?)\\]").replace(format) {
            replaceDateKey(it.groupValues[1], date, translator)
        }
    }
}
