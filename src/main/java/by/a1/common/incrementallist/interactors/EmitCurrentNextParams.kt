/*
 * Emits the owner's current params once into the given collector; the value is null until params
 * is assigned.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.FlowCollector

internal class EmitCurrentNextParams<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) {

    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(owner.params)
    }
}
