/*
 * Maps a stream of numbers to Booleans by collecting the source through
 * ContinueWatchingMapCollector, which reports for each value whether the continue watching data
 * changed.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContinueWatchingMappedFlow(
    private val source: Flow<Number>,
    private val page: GetBlocksWithItemsForPage,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(
        ContinueWatchingMapCollector<Number>(
            collector = collector,
            page = page,
        )
    )
}
