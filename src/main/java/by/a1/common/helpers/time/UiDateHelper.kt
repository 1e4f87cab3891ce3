/*
 * Formats dates as UI strings, switching to Jalali calendar output whenever the app's current
 * locale language is "fa". Each public getter passes a format index to getDate. getDate then
 * either converts the date to Jalali and builds the text by hand in formatPersianDate, or uses the
 * SimpleDateFormat at the same index in SIMPLE_DATE_FORMATS. The remaining helpers use Android
 * DateUtils for day and time text, report the current year and build a late-in-year date in
 * whichever calendar the locale selects.
 */
package by.a1.common.helpers.time

import android.content.Context
import android.text.format.DateUtils
import by.a1.common.TvApplication
import by.a1.common.helpers.time.JalaliDateHelper.YearMonthDate
import by.a1.common.helpers.time.JalaliDateHelper.gregorianToJalali
import by.a1.common.helpers.time.JalaliDateHelper.jalaliToGregorian
import by.a1.common.helpers.time.JalaliDateHelper.localizedJalaliMonth
import by.a1.common.helpers.time.JalaliDateHelper.localizedJalaliWeekDay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object UiDateHelper {

    /**
     * These values index UI_DATE_FORMATS and SIMPLE_DATE_FORMATS and pick the cases in
     * formatPersianDate, so the order of the pattern array must match them.
     */
    private const val DAY_OF_MONTH = 0
    private const val DAY_OF_WEEK = 1
    private const val DATE_IN_TAB_TWO_STRINGS = 2
    private const val FULL_DATE_WITH_FULL_DAY_OF_WEEK = 3
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER = 4
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NAME = 5
    private const val YEAR = 6

    private val UI_DATE_FORMATS = arrayOf(
        "d MMMM",
        "EE",
        "d MMMM\nEE",
        "d MMMM, EEEE",
        "dd.MM.yyyy",
        "d MMMM yyyy",
        "yyyy"
    )

    /**
     * Built once, with the default locale, when the object is first used, so later locale changes
     * do not alter Gregorian output; the same instances are shared by every call.
     */
    private val SIMPLE_DATE_FORMATS = UI_DATE_FORMATS.map {
        SimpleDateFormat(it, Locale.getDefault())
    }

    /**
     * Read on each access, so the Persian branch follows the application's current configuration
     * rather than the locale the formatters were built with.
     */
    private val isPersianLocale: Boolean
        get() = TvApplication.instance.resources.configuration.locale.language == "fa"

    private fun formatPersianDate(format: Int, date: YearMonthDate, gregorianDate: Date): String {
        // Numbers go through String.format with the default locale, so the digits follow that
        // locale's numbering.
        val day = String.format(Locale.getDefault(), "%d", date.day)
        val year = String.format(Locale.getDefault(), "%d", date.year)
        val month = localizedJalaliMonth(date.month)
        // The weekday comes from the Gregorian Date's day field (0 = Sunday), which names the same
        // weekday in both calendars.
        val weekDay = localizedJalaliWeekDay(gregorianDate.day)

        return when (format) {
            DAY_OF_MONTH -> "$day $month"
            DAY_OF_WEEK -> weekDay
            DATE_IN_TAB_TWO_STRINGS -> "$day $month\n$weekDay"
            FULL_DATE_WITH_FULL_DAY_OF_WEEK -> "$day $month $weekDay"
            // Unlike the other cases, this one prints the Jalali month as a number; day, month and
            // year are separated by spaces.
            FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER -> "${day} ${date.month} $year"
            FULL_DATE_WITH_YEAR_AND_MONTH_NAME -> "$day $month $year"
            YEAR -> year
            else -> ""
        }
    }

    fun getDayOfMonth(date: Date): String {
        return getDate(DAY_OF_MONTH, date)
    }

    fun getDayOfWeek(date: Date): String {
        return getDate(DAY_OF_WEEK, date)
    }

    fun getDayOfWeekAndDayOfMonth(date: Date): String {
        return getDate(DATE_IN_TAB_TWO_STRINGS, date)
    }

    fun getFullDateWithFullDayOfWeek(date: Date): String {
        return getDate(FULL_DATE_WITH_FULL_DAY_OF_WEEK, date)
    }

    fun getFullDateWithYearAndMonthNumber(date: Date): String {
        return getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER, date)
    }

    fun getFullDateWithYearAndMonthName(date: Date): String {
        return getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NAME, date)
    }

    fun getYear(date: Date): String {
        return getDate(YEAR, date)
    }

    /**
     * Resolves the string resource id and delegates to the String overload.
     */
    fun getFormattedDay(date: Date, context: Context, showIfToday: Int) =
        getFormattedDay(date, context, context.getString(showIfToday))

    /**
     * Returns showIfToday when the date falls on the current calendar day; otherwise it returns a
     * month-and-day string with the year left out.
     */
    fun getFormattedDay(date: Date, context: Context, showIfToday: String) =
        if (today(date.time)) {
            showIfToday
        } else DateUtils.formatDateTime(
            context,
            date.time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR
        )

    fun getFormattedTime(dateTime: Date, context: Context): String {
        return DateUtils.formatDateTime(context, dateTime.time, DateUtils.FORMAT_SHOW_TIME)
    }

    /**
     * In the Persian locale this is the Jalali year of the current moment; otherwise it is the
     * Gregorian year from the default Calendar.
     */
    fun currentYear(): Int {
        return if (isPersianLocale) {
            gregorianToJalali(YearMonthDate(Date())).year
        } else {
            Calendar.getInstance().get(Calendar.YEAR)
        }
    }

    /**
     * Persian locale: converts Jalali year/11/29 to Gregorian. Otherwise: December 31 of year at
     * 00:00, since Calendar.MONTH is zero-based and 11 is December. Seconds and milliseconds keep
     * the current time's values.
     */
    fun getRecentlyDateFromYear(year: Int): Date {
        return if (isPersianLocale) {
            jalaliToGregorian(
                YearMonthDate(
                    year,
                    11,
                    29
                )
            ).convertToDate()
        } else {
            Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, 11)
                set(Calendar.DAY_OF_MONTH, 31)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
            }.time
        }
    }

    private fun getDate(uiFormat: Int, date: Date): String {
        if (isPersianLocale) {
            return getPersianDate(uiFormat, date)
        }
        // An index outside the pattern array yields an empty string, like the else branch of
        // formatPersianDate.
        if (uiFormat in UI_DATE_FORMATS.indices) {
            return SIMPLE_DATE_FORMATS[uiFormat].format(date)
        }

        return ""
    }

    private fun getPersianDate(uiFormat: Int, date: Date): String {
        val jalali = gregorianToJalali(YearMonthDate(date))
        return formatPersianDate(uiFormat, jalali, date)
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, 23:59 yesterday and
     * 00:01 today differ in DAY_OF_YEAR, so only the second counts as today.
     */
    private fun today(millis: Long): Boolean {
        val timeLine = Calendar.getInstance().apply { timeInMillis = millis }
        val today = Calendar.getInstance()
        return timeLine.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            timeLine.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
