/*
 * Gathers time conversions between seconds, minutes, hours and milliseconds, plus a pattern for
 * text ending in a number.
 */
package com.talnemex.iotmppdata

internal object Utils {
    /**
     * Drops the sign and leftover seconds: 5400 gives 90 minutes, then (1, 30); -5400 gives the
     * same pair.
     */
    fun secondsToHoursAndMinutes(value: Int): Pair<Int, Int> {
        val absValue = if (value < 0) -value else value
        val minutes = absValue / 60
        return Pair(minutes / 60, minutes % 60)
    }

    fun secondsToMillisNullable(l: Long?): Long? {
        return if (l == null) null else secondsToMillis(l)
    }

    fun hoursAndMinutesToSeconds(hours: Int, minutes: Int): Int {
        return hours * 60 * 60 + minutes * 60
    }

    /**
     * Truncates seconds and zero-pads both parts: 3725 gives 62 minutes and "01:02", while -3725
     * gives "- 01:02"; null gives an empty string.
     */
    fun secondsToHHmm(integer: Int?): String {
        if (integer == null) return ""
        var absValue = if (integer < 0) -integer else integer
        absValue /= 60
        val hours = (absValue / 60).toString().padStart(2, '0')
        val minutes = (absValue % 60).toString().padStart(2, '0')
        val minus = if (integer < 0) "- " else ""
        return "$minus$hours:$minutes"
    }

    fun secondsToMillis(seconds: Int): Long {
        return 1000L * seconds
    }

    fun secondsToMillis(seconds: Long): Long {
        return 1000L * seconds
    }

    fun hoursToMillis(hours: Int): Long {
        return hours * 60 * 60 * 1000L
    }

    fun minutesToMillis(minutes: Int): Long {
        return 60L * 1000L * minutes
    }

    fun hoursToSeconds(hours: Int): Long {
        return hours * 60 * 60L
    }

    /**
     * Needs at least one character, then whitespace, then digits at the very end; group 1 captures
     * those digits, so "Room 12" yields "12".
     */
    val templateForNumberAtTheEnd = Regex(".+\\s([0-9]+)$")
}
