/*
 * Immutable snapshot of the collection screen, holding the page, its active filter and the ordered
 * items to render.
 */
package com.talnemex.smartphone.screens.singleCollection

import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageItem

data class SingleCollectionState(
    val collection: PageItem.SingleCollection,
    val filters: CollectionFiltersItem?,
    val items: List<Any>
)
