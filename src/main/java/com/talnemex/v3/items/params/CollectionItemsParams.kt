/*
 * Serializable offset/limit page request for one collection's items, 30 per page by default.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class CollectionItemsParams(
    val collectionId: String,
    val type: CollectionType,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable
