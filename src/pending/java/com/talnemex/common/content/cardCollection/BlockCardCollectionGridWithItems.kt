/*
 * Pairs a CardCollection with a page of CardItems as a BlockItem, taking the displayed name from
 * the collection unless one is given.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockCardCollectionGridWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name,
) : BlockItem {
    /**
     * Body property, so it is left out of equals and hashCode; copy rebuilds it from the new
     * collection.
     */
    override val cardsContext = CardsContext.CollectionId(collection.id)
}
