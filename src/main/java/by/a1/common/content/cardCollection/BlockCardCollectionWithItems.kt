/*
 * Pairs a block card collection with a page of its loaded cards, so that it can be shown as a
 * block item.
 */
package by.a1.common.content.cardCollection

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.features.difflist.WithId

data class BlockCardCollectionWithItems(
    override val id: String,
    val collection: BlockCardCollectionItem,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val name: String = collection.name,
): BlockItem {
    /**
     * The cards context is built once from the collection's id. The id passed to the constructor
     * is a separate value, and the name defaults to the collection's name.
     */
    override val cardsContext: CardsContext.CollectionId = CardsContext.CollectionId(collection.id)
}
