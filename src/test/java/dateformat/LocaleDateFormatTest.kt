/*
 * Checks that LocaleDateFormat picks each market's date pattern by language, in long and short
 * form. Month and day names are filled in from the Translator's keys.
 */
package dateformat

import account.Translator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocaleDateFormatTest {

    @Test
    fun datesFollowEachMarketsPatternInBothLengths() {
        // Only March, short March and short Tuesday are given. English short dates use the short
        // month, while Polish short dates number the month and add a dot after the day name.
        val translator = Translator().apply {
            update(mapOf("sg.ui.month.march" to "March", "sg.ui.month.march.short" to "Mar", "sg.ui.day.tuesday.short" to "Tue"))
        }
        val tuesdayNoon = 1709640000000L // 5 March 2024, 12:00 UTC
        fun text(language: String, length: DateFormatLength) =
            LocaleDateFormat.findByLanguage(language).parseDateToCountryFormat(tuesdayNoon, translator, length)

        assertEquals("March 05, 2024", text("en_GB", DateFormatLength.LONG))
        assertEquals("Tue, Mar 05", text("en_GB", DateFormatLength.SHORT))
        assertEquals("05 March 2024", text("pl_PL", DateFormatLength.LONG))
        assertEquals("Tue., 05.03", text("pl_PL", DateFormatLength.SHORT))
    }
}
