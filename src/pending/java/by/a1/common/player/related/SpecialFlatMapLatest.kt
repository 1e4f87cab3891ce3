/*
 * Forwards each of the owner's visibility changes into the collector as the given range or an
 * empty one, and suspends until the visibility flow completes.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SpecialFlatMapLatest(private val owner: ObserveRelatedContent) {
    suspend fun collectRange(collector: FlowCollector<IntRange>, range: IntRange) {
        collector.emitAll(
            VisibleIndexRangeFlow(
                upstream = owner.isVisible(),
                visibleIndexRange = range
            )
        )
    }
}
