/*
 * Emits a not-loading state holding the owner's merged items, but only when at least one item is
 * loaded; otherwise it emits nothing.
 */
package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsListState
import kotlinx.coroutines.flow.FlowCollector

internal class EmitNonEmptyState<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) {

    suspend operator fun invoke(collector: FlowCollector<ItemsListState<TItem>>) {
        // items is lateinit, so at least one chunk must have been appended or prepended before
        // this is called.
        if (owner.items.items.isNotEmpty()) {
            collector.emit(ItemsListState(
                items = owner.items.items,
                isLoading = false
            ))
        }
    }
}
