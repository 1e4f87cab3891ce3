/*
 * Pairs a card collection with its loaded cards and a more-items flag as a block item; the name
 * defaults to the collection's, and cardsContext is built from the collection id.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class ExpandableBlockCardCollectionWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
