package com.talnemex.common.content.recommendations

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.blocks.WithContentTypes
import com.talnemex.common.content.cards.CardItem

/**
 * @property recommendationContext - to know which data to use in [RecommendationsRepository]
 */
data class RecommendationsBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    override val contentTypes: List<ContentType>,
    val recommendationContext: String? = null
) : BlockItem, WithContentTypes
