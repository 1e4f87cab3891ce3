/*
 * Wraps an item with its related-content context, delegating identity calls to the item.
 */
package by.a1.common.player

import by.a1.common.content.base.WithContentIdentity

data class WithRelatedContextItem<T: WithContentIdentity>(
    val item: T,
    val relatedContentContext: RelatedContentContext
) : WithContentIdentity by item
