/*
 * Forwards each value for which owner.isPrevParams returns true and drops the rest; before any
 * chunk is loaded that check is false, so every value is dropped.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.FlowCollector

class PrevParamsFilterCollector<TParams : Any, TItem : Any> (
    private val collector: FlowCollector<Any?>,
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (owner.isPrevParams(value)) {
            collector.emit(value)
        }
    }
}
