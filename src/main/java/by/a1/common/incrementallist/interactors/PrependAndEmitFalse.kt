/*
 * Prepends each received chunk to the owner's items, then emits false downstream to report that
 * the load has finished.
 */
package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsChunk
import kotlinx.coroutines.flow.FlowCollector

internal class PrependAndEmitFalse<TParams : Any, TItem : Any>(
    private val collector: FlowCollector<Boolean>,
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) : FlowCollector<ItemsChunk<TParams, TItem>> {

    override suspend fun emit(value: ItemsChunk<TParams, TItem>) {
        // Prepending before emitting means a collector reacting to false already sees the merged
        // items.
        owner.prependChunk(value)
        collector.emit(false)
    }
}
