/*
 * Wraps a collection with a more-items flag, keyed by the collection's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class NewsHeader(
    val collection: ShortCollectionItem,
    val hasMore: Boolean
) : WithId {
    override val id = collection.id
}
