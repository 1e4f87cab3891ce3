package by.a1.common.content.actors

import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.cards.CardItem
import by.a1.common.features.difflist.WithId

data class BlockPersonCards(
    val type: PersonCardsType,
    override val name: String? = null,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext = CardsContext.Empty
) : WithId, BlockItem {
    /**
     * The type alone is the diff-list id, so each type belongs once per list.
     */
    override val id: String = type.toString()
}
