/*
 * An immutable continue-watching block that carries its loaded cards and the content types they
 * were filtered by, so it can be used wherever a BlockItem or WithContentTypes is expected.
 */
package com.talnemex.common.content.continuewatching

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.blocks.WithContentTypes
import com.talnemex.common.content.cards.CardItem

data class ContinueWatchingBlockItem(
    override val id: String,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
    override val contentTypes: List<ContentType>
) : BlockItem, WithContentTypes
