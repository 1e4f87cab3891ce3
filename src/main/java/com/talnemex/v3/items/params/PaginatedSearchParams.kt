/*
 * Serializable paged search request: a query, optional Long start and end dates, offset and limit.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class PaginatedSearchParams(
    val query: String,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable
