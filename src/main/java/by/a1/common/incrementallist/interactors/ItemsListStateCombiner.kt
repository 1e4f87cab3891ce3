/*
 * Combines the next and previous loading flags into one list state, which counts as loading when
 * either flag is true.
 */
package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsListState

internal class ItemsListStateCombiner<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) {

    suspend operator fun invoke(isNextLoading: Boolean, isPrevLoading: Boolean): ItemsListState<TItem> {
        // listLoader runs only when no items are loaded and a next load is running; for example,
        // (false, true) skips it and keeps the loaded items with isLoading true.
        val items = if (owner.items.items.isEmpty() && isNextLoading) {
            owner.listLoader(owner.params)
        } else {
            null
        }

        return ItemsListState(
            items = items ?: owner.items.items,
            isLoading = isNextLoading || isPrevLoading
        )
    }
}
