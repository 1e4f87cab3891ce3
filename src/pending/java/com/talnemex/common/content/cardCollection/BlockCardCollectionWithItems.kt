/*
 * Same shape as the grid block: a CardCollection with a page of CardItems, named after the
 * collection by default.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockCardCollectionWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    /**
     * Derived from collection.id at construction, never passed in, so it always matches the held
     * collection.
     */
    override val cardsContext = CardsContext.CollectionId(collection.id)
}
