/*
 * Serializable paging request: content filters plus an offset, with the page size defaulting to 30
 * items.
 */
package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters

import java.io.Serializable

data class PaginationWithFiltersParams(
        val filter: ContentFilters = ContentFilters(),
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
