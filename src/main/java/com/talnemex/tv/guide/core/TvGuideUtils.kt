package com.talnemex.tv.guide.core

import java.util.Calendar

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
}
