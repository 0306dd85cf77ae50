/*
 * Turns a time or a Calendar into the pieces a localized date string is built from. Day, month
 * number and year are formatted straight from epoch milliseconds through Android's DateFormat.
 * Weekday and month names are read from a Calendar field and come back as translation keys, not
 * display text. A caller therefore has to pass those keys through a translator and set the
 * Calendar to the same instant it passes as millis.
 */
package dateformat

import android.text.format.DateFormat
import java.util.Calendar

object DateTextFormatter {
    /**
     * The "dd" pattern zero-pads to two digits, so the fifth of a month gives "05".
     */
    fun dayOfMonth(date: Long): String {
        return DateFormat.format("dd", date).toString()
    }

    /**
     * Maps DAY_OF_WEEK to a full-name key; any value other than the seven weekday constants yields
     * an empty string.
     */
    fun weekdayName(calendar: Calendar): String {
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> "sg.ui.day.monday"
            Calendar.TUESDAY -> "sg.ui.day.tuesday"
            Calendar.WEDNESDAY -> "sg.ui.day.wednesday"
            Calendar.THURSDAY -> "sg.ui.day.thursday"
            Calendar.FRIDAY -> "sg.ui.day.friday"
            Calendar.SATURDAY -> "sg.ui.day.saturday"
            Calendar.SUNDAY -> "sg.ui.day.sunday"
            else -> ""
        }
    }

    /**
     * Same mapping as weekdayName, with ".short" appended to each key for the abbreviated name.
     */
    fun shortWeekdayName(calendar: Calendar): String {
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> "sg.ui.day.monday.short"
            Calendar.TUESDAY -> "sg.ui.day.tuesday.short"
            Calendar.WEDNESDAY -> "sg.ui.day.wednesday.short"
            Calendar.THURSDAY -> "sg.ui.day.thursday.short"
            Calendar.FRIDAY -> "sg.ui.day.friday.short"
            Calendar.SATURDAY -> "sg.ui.day.saturday.short"
            Calendar.SUNDAY -> "sg.ui.day.sunday.short"
            else -> ""
        }
    }

    /**
     * Uses a separate key namespace from the sg.ui.day keys above, with one key per weekday.
     */
    fun futureWeekdayName(calendar: Calendar): String {
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> "sg.ui.details.broadcast_channel.future.monday"
            Calendar.TUESDAY -> "sg.ui.details.broadcast_channel.future.tuesday"
            Calendar.WEDNESDAY -> "sg.ui.details.broadcast_channel.future.wednesday"
            Calendar.THURSDAY -> "sg.ui.details.broadcast_channel.future.thursday"
            Calendar.FRIDAY -> "sg.ui.details.broadcast_channel.future.friday"
            Calendar.SATURDAY -> "sg.ui.details.broadcast_channel.future.saturday"
            Calendar.SUNDAY -> "sg.ui.details.broadcast_channel.future.sunday"
            else -> ""
        }
    }

    /**
     * "MM" gives the month as two one-based digits, so March becomes "03", unlike the zero-based
     * Calendar.MONTH that the name methods read.
     */
    fun monthNumber(date: Long): String {
        return DateFormat.format("MM", date).toString()
    }

    /**
     * Compares against the Calendar month constants, so the zero-based MONTH field needs no
     * adjustment; any other value gives an empty string.
     */
    fun monthName(calendar: Calendar): String {
        return when (calendar[Calendar.MONTH]) {
            Calendar.JANUARY -> "sg.ui.month.january"
            Calendar.FEBRUARY -> "sg.ui.month.february"
            Calendar.MARCH -> "sg.ui.month.march"
            Calendar.APRIL -> "sg.ui.month.april"
            Calendar.MAY -> "sg.ui.month.may"
            Calendar.JUNE -> "sg.ui.month.june"
            Calendar.JULY -> "sg.ui.month.july"
            Calendar.AUGUST -> "sg.ui.month.august"
            Calendar.SEPTEMBER -> "sg.ui.month.september"
            Calendar.OCTOBER -> "sg.ui.month.october"
            Calendar.NOVEMBER -> "sg.ui.month.november"
            Calendar.DECEMBER -> "sg.ui.month.december"
            else -> ""
        }
    }

    fun shortMonthName(calendar: Calendar): String {
        return when (calendar[Calendar.MONTH]) {
            Calendar.JANUARY -> "sg.ui.month.january.short"
            Calendar.FEBRUARY -> "sg.ui.month.february.short"
            Calendar.MARCH -> "sg.ui.month.march.short"
            Calendar.APRIL -> "sg.ui.month.april.short"
            Calendar.MAY -> "sg.ui.month.may.short"
            Calendar.JUNE -> "sg.ui.month.june.short"
            Calendar.JULY -> "sg.ui.month.july.short"
            Calendar.AUGUST -> "sg.ui.month.august.short"
            Calendar.SEPTEMBER -> "sg.ui.month.september.short"
            Calendar.OCTOBER -> "sg.ui.month.october.short"
            Calendar.NOVEMBER -> "sg.ui.month.november.short"
            Calendar.DECEMBER -> "sg.ui.month.december.short"
            else -> ""
        }
    }

    /**
     * "yyyy" yields the full four-digit year.
     */
    fun year(date: Long): String {
        return DateFormat.format("yyyy", date).toString()
    }

}
