package by.a1.common.content.actors

import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardItem
import by.a1.common.features.difflist.WithId

data class BlockPersonCards(
    val type: PersonCardsType,
    val name: String? = null,
    val items: List<CardItem>,
    val hasMoreItems: Boolean,
    val cardsContext: CardsContext = CardsContext.Empty
) : WithId {
    /**
     * The type alone is the diff-list id, so each type belongs once per list.
     */
    override val id: String = type.toString()
}
