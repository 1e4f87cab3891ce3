/*
 * Pairs an interval with its events; intersects compares only the intervals and ignores the
 * events.
 */
package by.a1.common.guide.core.data

data class IntervalWithEvents<TEvent>(
    val interval: Interval,
    val events: List<TEvent>
) {
    fun intersects(otherInterval: IntervalWithEvents<*>): Boolean {
        return this.interval.intersects(otherInterval.interval)
    }
}
