/*
 * Wraps a card collection and its cards as a grid block row, taking the collection's name as the
 * block name unless one is passed.
 */
package by.a1.common.content.cardCollection

import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.cards.CardItem

data class BlockCardCollectionGridWithItems(
    override val id: String,
    val collection: CardCollection,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name
) : BlockItem {
    /**
     * Computed once from collection.id at construction, so any appended HasMoreItem carries this
     * collection's context.
     */
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
