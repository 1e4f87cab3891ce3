/*
 * Builds a person cards block from updated card infos, laying out each card with the block's
 * layout settings and taking load-more support from the cached chunk's hasMore flag.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.actors.BlockPersonCards
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType

fun mapPersonCards(
    list: List<CardInfo>,
    block: PageBlockType.PersonBlock,
    chunk: CardsCachedItems
): BlockPersonCards? {
    return if (list.isNotEmpty()) {
        // The title is left at its default value.
        BlockPersonCards(
            id = block.personCardsType,
            items = list.map { CardItem.fromInfo(it, block.layoutSettings) },
            isLoadMoreSupported = chunk.hasMore,
            context = block.context
        )
    } else {
        // An empty list yields null, so no person block is produced.
        null
    }
}
