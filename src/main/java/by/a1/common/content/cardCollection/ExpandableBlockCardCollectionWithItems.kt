/*
 * Wraps a card collection and its cards as an expandable block row, naming the block after the
 * collection unless a name is passed.
 */
package by.a1.common.content.cardCollection

import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.cards.CardItem

data class ExpandableBlockCardCollectionWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    /**
     * Derived from collection.id when the object is created, and passed to a HasMoreItem if the
     * row gets one.
     */
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
