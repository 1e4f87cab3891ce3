/*
 * Passes through only the upstream values that the owner accepts as its previous-chunk params,
 * handing the per-value check to PrevParamsFilterCollector.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrevParamsFilter<TParams : Any, TItem : Any>(
    private val upstream: Flow<Any?>,
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(PrevParamsFilterCollector(collector, owner))
    }
}
