/*
 * Inclusive range of Day values that is iterated one day at a time, stepping from start until the
 * next shifted day falls outside the range.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
public data class DaysRange private constructor(
    override val start: Day,
    override val endInclusive: Day,
) : ClosedRange<Day>, Iterable<Day> {

    override fun isEmpty(): Boolean = start.isEmpty() || endInclusive.isEmpty()

    override fun iterator(): Iterator<Day> = DaysIterator(this)

    public companion object {
        public val emptyDaysRange: DaysRange = DaysRange(Day.emptyDay, Day.emptyDay)

        // Arguments are reordered, so create(later, earlier) gives the same range as
        // create(earlier, later).
        public fun create(from: Day, to: Day): DaysRange =
            DaysRange(minOf(from, to), maxOf(from, to))
    }

    public class DaysIterator(public val range: DaysRange) : Iterator<Day> {
        public var next: Day? = range.start

        override fun hasNext(): Boolean = next != null

        override fun next(): Day {
            val nextValue = next ?: throw NoSuchElementException()
            val incremented = nextValue.copyOffsetWithOriginalTimeInterval(1)
            // Containment uses Day's midpoint ordering; once the shifted day passes endInclusive,
            // next becomes null and hasNext reports false.
            next = if (!range.contains(incremented)) null else incremented
            return nextValue
        }
    }
}
