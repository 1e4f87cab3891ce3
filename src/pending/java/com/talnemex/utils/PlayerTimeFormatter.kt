/*
 * Formats a count of seconds as clock text with minutes and seconds always two digits; hours are
 * prefixed without padding only when positive.
 */
package com.talnemex.utils

object PlayerTimeFormatter {

    private val timeStringBuilder = StringBuilder()

    fun format(timeSeconds: Int): String {
        // Example: 3725 gives minutes 62, hours 1, seconds 5 and shortMinutes 2, so the result is
        // 1:02:05, while 65 gives 01:05.
        val minutes = timeSeconds / 60
        val hours = minutes / 60
        val seconds = timeSeconds - minutes * 60
        val shortMinutes = minutes - hours * 60
        // Clears the text left in the shared builder by the previous call.
        timeStringBuilder.setLength(0)
        if (hours > 0)
            timeStringBuilder.append(hours).append(':')
        if (shortMinutes < 10)
            timeStringBuilder.append('0')
        timeStringBuilder
            .append(shortMinutes)
            .append(':')
        if (seconds < 10)
            timeStringBuilder.append('0')
        timeStringBuilder.append(seconds)
        return timeStringBuilder.toString()
    }
}
