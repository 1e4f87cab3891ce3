/*
 * Represents one calendar day as a start and end instant, built by snapping times to 00:00:00 and
 * 23:59:59 in the default time zone through the companion helpers. Days are ordered and identified
 * by their midpoint, can be shifted by whole days, and join into a DaysRange with the .. operator.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.Immutable
import by.a1.common.features.difflist.WithId
import java.io.Serializable
import java.util.Calendar
import java.util.Date

@Immutable
public data class Day(
    val startAt: Date,
    val endAt: Date,
) : Comparable<Day>, WithId, Serializable {

    /**
     * For a day from 00:00:00 to 23:59:59 the midpoint falls near 12:00, so it stays inside the
     * same calendar day.
     */
    public val middleOfTheDay: Date = Date((startAt.time + endAt.time) / 2)

    override val id: String = middleOfTheDay.toString()

    public val timeInterval: ClosedRange<Date>
        get() = startAt..endAt

    /**
     * True when either the event's start or its end lies within the inclusive interval.
     */
    public fun containsEvent(event: ProgramEventItem): Boolean =
        timeInterval.contains(event.startAt) || timeInterval.contains(event.endAt)

    /**
     * Shifts relative to the midpoint, so the result covers the full calendar day holding the
     * midpoint, moved by days.
     */
    public fun copyOffsetWithMiddleOfTheDay(days: Int): Day {
        return copy(
            startAt = startTime(days, middleOfTheDay.time),
            endAt = endTime(days, middleOfTheDay.time),
        )
    }

    /**
     * Snaps startAt to the start of its own date and endAt to the end of its own date, then moves
     * both by days.
     */
    public fun copyOffsetWithOriginalTimeInterval(days: Int): Day {
        return copy(
            startAt = startTime(days, startAt.time),
            endAt = endTime(days, endAt.time),
        )
    }

    public fun isEmpty(): Boolean = startAt == endAt

    public fun isToday(): Boolean {
        val now = System.currentTimeMillis()
        return now > startAt.time && now < endAt.time
    }

    public operator fun rangeTo(other: Day): DaysRange = DaysRange.create(this, other)

    override fun compareTo(other: Day): Int = middleOfTheDay.compareTo(other.middleOfTheDay)

    public companion object {
        private const val START_TIME = 0
        private const val END_TIME = 23

        public val emptyDay: Day = Day(Date(0), Date(0))

        public fun fromTime(date: Date): Day {
            return Day(startTime(0, date.time), endTime(0, date.time))
        }

        // Milliseconds are kept from the input, e.g. 14:30:12.345 with days = 1 becomes
        // 00:00:00.345 on the next date.
        public fun startTime(days: Int, timeMillis: Long): Date {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeMillis
            calendar[Calendar.HOUR_OF_DAY] = START_TIME
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar.add(Calendar.DATE, days)
            return calendar.time
        }

        private fun endTime(days: Int, timeMillis: Long): Date {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeMillis
            calendar[Calendar.HOUR_OF_DAY] = END_TIME
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar.add(Calendar.DATE, days)
            return calendar.time
        }
    }
}
