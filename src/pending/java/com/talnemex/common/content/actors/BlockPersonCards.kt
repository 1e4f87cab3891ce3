/*
 * Holds one block of cards for a person, tied to a single card type, with an id derived from that
 * type.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockPersonCards(
    val type: PersonCardsType,
    override val name: String? = null,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext = CardsContext.Empty,
) : BlockItem {
    /**
     * The id comes from type.toString(), so two blocks of the same type share an id.
     */
    override val id = type.toString()
}
