/*
 * A lazy flow that collects its Boolean upstream again on every collect call and turns each flag
 * into the given range or an empty one.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleIndexRangeFlow(
    private val upstream: Flow<Boolean>,
    private val visibleIndexRange: IntRange,
) : Flow<IntRange> {
    override suspend fun collect(collector: FlowCollector<IntRange>) {
        upstream.collect(VisibleIndexRangeCollector(collector, visibleIndexRange))
    }
}
