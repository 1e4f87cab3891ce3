/*
 * Entries of the filter row: singleton expand and clear controls, and a wrapper around each quick
 * filter.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

import by.a1.common.content.filters.items.CollectionFilter

sealed class CollectionFilterRowItem {
    data object Expand : CollectionFilterRowItem()
    data object Clear : CollectionFilterRowItem()
    data class Quick(val filter: CollectionFilter.Quick) : CollectionFilterRowItem()
}
