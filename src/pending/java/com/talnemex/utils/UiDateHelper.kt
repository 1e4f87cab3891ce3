/*
 * Formats dates for display and chooses the calendar based on the app's locale. For "fa" it
 * converts to the Jalali calendar through JalaliDateHelper and builds the text by hand. For any
 * other language it uses SimpleDateFormat patterns on the Gregorian date. Every public getter
 * passes a format index to getDate, which checks the locale again on each call. The class also
 * labels today's date and formats times through DateUtils.
 */
package com.talnemex.utils

import android.content.Context
import android.text.format.DateUtils
import com.talnemex.app.TvApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object UiDateHelper {
    /**
     * Each constant is an index into UI_DATE_FORMATS and also selects a branch in
     * formatPersianDate. A new format needs a pattern at the matching array position and a
     * matching branch.
     */
    private const val DAY_OF_MONTH = 0
    private const val DAY_OF_WEEK = 1
    private const val DATE_IN_TAB_TWO_STRINGS = 2
    private const val FULL_DATE_WITH_FULL_DAY_OF_WEEK = 3
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER = 4
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NAME = 5
    private const val YEAR = 6

    private val UI_DATE_FORMATS = arrayOf("d MMMM",
            "EE",
            "d MMMM\nEE",
            "d MMMM, EEEE",
            "dd.MM.yyyy",
            "d MMMM yyyy",
            "yyyy")

    /**
     * The formatters are built once, when the object is initialised, using the default locale at
     * that moment. A later locale change does not reach the Gregorian output.
     */
    private val SIMPLE_DATE_FORMATS = UI_DATE_FORMATS.map { SimpleDateFormat(it, Locale.getDefault()) }

    /**
     * This is read again on every call, so a switch to or from "fa" affects the next formatted
     * date.
     */
    private val isPersianLocale: Boolean
        get() {
            val resources = TvApplication.instance.resources
            val locale = resources.configuration.locale
            return locale.language == "fa"
        }

    /**
     * Assembles the Jalali text from numbers and localized names. The month number is not
     * zero-padded: Jalali day 5, month 1, year 1403 in the year-and-month-number format gives "5 1
     * 1403". An unknown format gives "".
     */
    private fun formatPersianDate(format: Int, date: JalaliDateHelper.YearMonthDate, gregorianDate: Date): String {
        val dayOfMonth = String.format(Locale.getDefault(), "%d", date.day)
        var result = String.format(Locale.getDefault(), "%d", date.year)
        val nameOfMonth = JalaliDateHelper.localizedJalaliMonth(date.month)
        // Date.day is the Gregorian day of the week (Sunday is 0), which the Jalali week also
        // follows.
        val dayOfWeek = JalaliDateHelper.localizedJalaliWeekDay(gregorianDate.day)
        when (format) {
            DAY_OF_MONTH -> result = "$dayOfMonth $nameOfMonth"
            DAY_OF_WEEK -> result = dayOfWeek
            DATE_IN_TAB_TWO_STRINGS -> result = "$dayOfMonth $nameOfMonth\n$dayOfWeek"
            FULL_DATE_WITH_FULL_DAY_OF_WEEK -> result = "$dayOfMonth $nameOfMonth $dayOfWeek"
            FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER -> result = "$dayOfMonth ${date.month} $result"
            FULL_DATE_WITH_YEAR_AND_MONTH_NAME -> result = "$dayOfMonth $nameOfMonth $result"
            // The year string is already in result, so it is kept as it is.
            YEAR -> result = result
            else -> result = ""
        }
        return result
    }

    fun currentYear(): Int {
        return if (isPersianLocale) {
            JalaliDateHelper.gregorianToJalali(JalaliDateHelper.YearMonthDate(Date())).year
        } else {
            Calendar.getInstance().get(Calendar.YEAR)
        }
    }

    fun getRecentlyDateFromYear(year: Int): Date {
        return if (isPersianLocale) {
            // Builds the Jalali date with month 11 and day 29 of the given Jalali year, then
            // converts it to a Gregorian Date.
            val gregorian = JalaliDateHelper.jalaliToGregorian(JalaliDateHelper.YearMonthDate(year, 11, 29))
            gregorian.convertToDate()
        } else {
            val calendar = Calendar.getInstance()
            // Sets December 31 of the given year at 00:00. Seconds and milliseconds keep the
            // current clock values, because this overload of set does not change them.
            calendar.set(year, Calendar.DECEMBER, 31, 0, 0)
            calendar.time
        }
    }


    fun getDayOfMonth(date: Date): String = getDate(DAY_OF_MONTH, date)

    fun getDayOfWeek(date: Date): String = getDate(DAY_OF_WEEK, date)

    fun getDayOfWeekAndDayOfMonth(date: Date): String = getDate(DATE_IN_TAB_TWO_STRINGS, date)

    fun getFullDateWithFullDayOfWeek(date: Date): String = getDate(FULL_DATE_WITH_FULL_DAY_OF_WEEK, date)

    fun getFullDateWithYearAndMonthNumber(date: Date): String = getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER, date)

    fun getFullDateWithYearAndMonthName(date: Date): String = getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NAME, date)

    private fun getDate(uiFormat: Int, date: Date): String {
        return if (isPersianLocale) getPersianDate(uiFormat, date)
        else if (uiFormat in UI_DATE_FORMATS.indices) SIMPLE_DATE_FORMATS[uiFormat].format(date)
        else ""
    }

    private fun getPersianDate(uiFormat: Int, date: Date): String {
        val jalaliDate = JalaliDateHelper.gregorianToJalali(JalaliDateHelper.YearMonthDate(date))
        return formatPersianDate(uiFormat, jalaliDate, date)
    }

    fun getYear(date: Date): String = getDate(YEAR, date)

    fun getFormattedDay(date: Date, context: Context, showIfToday: Int): String {
        // Resolves the string resource id, then calls the String overload.
        val showIfToday = context.getString(showIfToday)
        return getFormattedDay(date, context, showIfToday)
    }

    fun getFormattedDay(date: Date, context: Context, showIfToday: String): String {
        var result = showIfToday
        // Returns the caller's label for today. Any other day is formatted as month and day
        // without the year, in the device locale.
        if (!today(date.time)) {
            result = DateUtils.formatDateTime(context, date.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
        }
        return result
    }

    private fun today(millis: Long): Boolean {
        val context = Calendar.getInstance()
        context.timeInMillis = millis
        val now = Calendar.getInstance()
        // Both the day of the year and the year must match, in the default time zone. For example,
        // the same calendar day one year earlier does not count as today.
        return context[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR] &&
                context[Calendar.YEAR] == now[Calendar.YEAR]
    }

    fun getFormattedTime(dateTime: Date, context: Context): String {
        // Shows only the time of day, following the device's 12- or 24-hour setting.
        return DateUtils.formatDateTime(context, dateTime.time, DateUtils.FORMAT_SHOW_TIME)
    }
}
