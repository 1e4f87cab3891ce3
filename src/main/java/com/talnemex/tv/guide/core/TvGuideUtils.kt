package com.talnemex.tv.guide.core

import java.util.Calendar
import java.util.Date

object TvGuideUtils {
    /**
     * The local midnight that starts the day dayOffset days from time (0 = the day of time).
     */
    fun getDayStartTime(dayOffset: Int, time: Long): Long =
        Calendar.getInstance().apply {
            timeInMillis = time
            add(Calendar.DAY_OF_YEAR, dayOffset)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    /** The earliest start of [events], or null for none. */
    fun <T> findEventsMinStartTime(events: List<T>, getStartTime: (T) -> Date): Date? = events.minOfOrNull(getStartTime)

    /** The latest end of [events], or null for none. */
    fun <T> findEventsMaxEndTime(events: List<T>, getEndTime: (T) -> Date): Date? = events.maxOfOrNull(getEndTime)
}
