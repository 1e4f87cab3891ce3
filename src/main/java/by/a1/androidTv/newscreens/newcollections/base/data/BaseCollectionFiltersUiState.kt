/*
 * Immutable state for a filter row: the current filters, the selected index, whether expand and
 * clear entries appear, and offset and total counts.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

import by.a1.common.content.filters.items.CollectionFiltersItem

data class BaseCollectionFiltersUiState(
    val filters: CollectionFiltersItem? = null,
    val selectedIndex: Int = 0,
    val hasExpand: Boolean = false,
    val hasClear: Boolean = false,
    val baseOffset: Int = 0,
    val totalCount: Int = 0,
)
