/*
 * Favourites block model: the shared BlockItem fields (id, name, cards, more-items flag, card
 * context) plus a list of content types carried with the block.
 */
package by.a1.common.content.favorites

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId

data class FavoritesBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    val contentTypes: List<ContentType>,
) : BlockItem
