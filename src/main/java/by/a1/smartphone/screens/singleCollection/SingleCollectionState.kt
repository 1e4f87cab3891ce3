/*
 * Holds what the single-collection screen shows: an optional page and filters plus a required list
 * of id-bearing items.
 */
package by.a1.smartphone.screens.singleCollection

import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.difflist.WithId

data class SingleCollectionState(
    val page: PageItem.SingleCollection? = null,
    val filters: CollectionFiltersItem? = null,
    val items: List<WithId>,
)
