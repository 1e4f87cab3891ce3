/*
 * An inclusive span of days that is iterated one day at a time; create swaps reversed ends so
 * start never comes after the end.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.Day

import kotlin.ranges.ClosedRange

class DaysRange private constructor(
    override val start: Day,
    override val endInclusive: Day
) : ClosedRange<Day>, Iterable<Day> {

    override fun iterator(): Iterator<Day> = DaysIterator(this)

    private class DaysIterator(val range: DaysRange): Iterator<Day> {
        var next: Day? = range.start

        override fun hasNext(): Boolean = next != null

        // Returns the current day and works out the next one, stopping once that day leaves the
        // range, so equal from and to yield one day.
        override fun next(): Day {
            val result = next ?: throw NoSuchElementException()
            val day = result.copyWithDaysOffset(1)
            next = if (!range.contains(day)) null else day
            return result
        }
    }

    companion object {
        fun create(from: Day, to: Day): DaysRange = DaysRange(minOf(from, to), maxOf(from, to))
    }
}
