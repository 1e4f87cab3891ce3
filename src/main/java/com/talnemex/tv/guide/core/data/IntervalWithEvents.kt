/*
 * Pairs an interval with its events; overlap checks look only at the intervals.
 */
package com.talnemex.tv.guide.core.data

/**
 * Interval together with its events
 */
data class IntervalWithEvents<TEvent>(
    val interval: Interval,
    val events: List<TEvent>
) {
    fun isIntersectWith(other: IntervalWithEvents<TEvent>): Boolean =
        interval.isIntersectWith(other.interval)
}
