/*
 * Wraps a chunk flow so that collecting it appends every upstream chunk to the owner and emits
 * false after each one, through AppendAndEmitFalse.
 */
package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsChunk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NextChunkMap<TParams : Any, TItem : Any>(
    private val upstream: Flow<ItemsChunk<TParams, TItem>>,
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AppendAndEmitFalse(collector, owner))
    }
}
