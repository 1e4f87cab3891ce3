/*
 * Describes one block of product cards: its content type, cards, whether more can be loaded, an
 * optional item count and a card context that defaults to empty.
 */
package com.talnemex.common.content.products

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

data class BlockProductCards(
    val type: ContentType,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    val itemsAmount: Int?,
    override val cardsContext: CardsContext = CardsContext.Empty
) : BlockItem {

    /**
     * The id is the type key, so two blocks of the same type share an id.
     */
    override val id = type.key
    override var name: String? = null
        private set
}
