/*
 * A list snapshot paired with a loading flag; both helpers keep the flag unchanged.
 */
package com.talnemex.incremental.list

data class ItemsListState<T>(val items: List<T>, val isLoading: Boolean) {
    inline fun <R> mapItems(crossinline map: (T) -> R): ItemsListState<R> =
        ItemsListState(items.map(map), isLoading)

    inline fun filterItems(filter: (T) -> Boolean): ItemsListState<T> = copy(
        items = items.filter(filter)
    )

    companion object {
        // Defaults to loading, for use before the first result arrives.
        fun <T> empty(isLoading: Boolean = true) = ItemsListState<T>(emptyList(), isLoading)
    }
}
