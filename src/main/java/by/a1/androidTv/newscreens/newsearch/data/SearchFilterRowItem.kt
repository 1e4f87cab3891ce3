/*
 * Holds one entry of the search filter row: its key, optional title and icon, whether it is
 * selected, and an optional quick filter.
 */
package by.a1.androidTv.newscreens.newsearch.data

import by.a1.common.content.filters.items.CollectionFilter

internal data class SearchFilterRowItem(
    val key: String,
    val title: String?,
    val icon: Int?,
    val selected: Boolean,
    val quickFilter: CollectionFilter.Quick? = null
)
