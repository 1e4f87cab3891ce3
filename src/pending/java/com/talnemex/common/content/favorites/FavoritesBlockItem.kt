/*
 * Immutable block of cards with an id, name, has-more flag, cards context and content types.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.blocks.WithContentTypes
import com.talnemex.common.content.cards.CardItem

/**
 * Its data class equality and copy cover all six fields, and contentTypes fulfils
 * WithContentTypes.
 */
data class FavoritesBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    override val contentTypes: List<ContentType>
) : BlockItem, WithContentTypes
