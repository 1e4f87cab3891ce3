package by.a1.common.content.blocks

import by.a1.common.content.DataStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each numeric emission into a true or false changed flag.
 */
class ContinueWatchingMapCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val page: GetBlocksWithItemsForPage,
) : FlowCollector<Number> {
    /**
     * The value is truncated to Long before the status check.
     */
    override suspend fun emit(value: Number) {
        // Emits true when the continue watching data is not the same as before
        collector.emit(
            value = page.getContinueWatchingChangedDataStatus
                .invoke(value.toLong()) != DataStatus.SAME
        )
    }
}
