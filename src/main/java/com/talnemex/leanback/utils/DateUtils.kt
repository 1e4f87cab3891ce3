package com.talnemex.leanback.utils

import java.util.Calendar
import java.util.Date

/**
 * Day boundaries in the device's time zone.
 */
object DateUtils {
    /**
     * Milliseconds passed since the last local midnight.
     */
    fun timeSinceMidnight(): Long {
        val now = Calendar.getInstance()
        return now.timeInMillis - startOfDay(now.time).timeInMillis
    }

    /**
     * The last millisecond of the local day that holds [date]; null stays null.
     */
    fun timeBeforeMidnight(date: Date?): Date? = date?.let {
        val end = startOfDay(it)
        end.add(Calendar.DAY_OF_MONTH, 1)
        Date(end.timeInMillis - 1)
    }

    private fun startOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
