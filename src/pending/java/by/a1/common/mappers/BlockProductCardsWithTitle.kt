package by.a1.common.mappers

import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.blocks.BlockItem
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

class BlockProductCardsWithTitle(
    val contentType: ContentType,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext = CardsContext.Empty
): BlockItem {

    /**
     * The id is the name, so two blocks with the same name share an id.
     */
    override val id: String = name
}
