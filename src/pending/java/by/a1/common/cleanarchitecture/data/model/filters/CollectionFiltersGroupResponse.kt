/*
 * Groups FilterResponse items under one id; items default to null and id to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.filters

import unnamed.hn7

data class CollectionFiltersGroupResponse(
    @hn7("id")
    val id: String? = "",

    @hn7("items")
    val items: List<FilterResponse>? = null
)
