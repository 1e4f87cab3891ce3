/*
 * A cold flow that, on each collection, calls the owner's chunkLoader with the stored params and
 * emits the single chunk it returns.
 */
package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsChunk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NextChunkFlow<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>,
    private val paramsToLoad: TParams?,
) : Flow<ItemsChunk<TParams, TItem>> {
    
    override suspend fun collect(collector: FlowCollector<ItemsChunk<TParams, TItem>>) {
        // chunkLoader is lateinit and must be assigned before this flow is collected; a loader
        // failure propagates to the collector.
        collector.emit(owner.chunkLoader(paramsToLoad))
    }
}
