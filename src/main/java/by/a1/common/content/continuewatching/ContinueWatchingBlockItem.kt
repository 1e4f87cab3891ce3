/*
 * Immutable data holder implementing BlockItem with an id, name, cards, a more-items flag and a
 * cards context, plus a list of content types.
 */
package by.a1.common.content.continuewatching

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId

data class ContinueWatchingBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    val contentTypes: List<ContentType>
) : BlockItem
