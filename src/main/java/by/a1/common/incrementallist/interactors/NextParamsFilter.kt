/*
 * Passes through only the upstream values that the owner accepts as its next-chunk params, handing
 * the per-value check to NextParamsFilterCollector.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextParamsFilter<TParams : Any, TItem : Any>(
    private val upstream: Flow<Any?>,
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(NextParamsFilterCollector(collector, owner))
    }
}
