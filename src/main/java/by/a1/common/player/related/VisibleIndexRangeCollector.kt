/*
 * Converts each visibility flag into an index range for the downstream collector: true emits the
 * configured range, and false emits an empty range.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.FlowCollector

internal class VisibleIndexRangeCollector(
    private val downstream: FlowCollector<IntRange>,
    private val visibleIndexRange: IntRange,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(
            if (value) {
                visibleIndexRange
            } else {
                IntRange.EMPTY
            }
        )
    }
}
