/*
 * Holds one recommendations block as immutable data: its cards, whether more items exist, its
 * content types and an optional recommendation context.
 */
package by.a1.common.content.recommendations

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId

/**
 * recommendationContext defaults to null, so callers may leave it out.
 */
data class RecommendationsBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    val contentTypes: List<ContentType>,
    val recommendationContext: String? = null
) : BlockItem
