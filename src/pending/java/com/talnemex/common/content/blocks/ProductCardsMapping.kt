/*
 * Converts updated card infos into a product cards block, laying out each card with the block's
 * layout settings; an empty list gives null.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.products.BlockProductCards

fun mapProductCards(
    list: List<CardInfo>,
    block: PageBlockType.ProductBlock,
    chunk: CardsCachedItems
): BlockProductCards? {
    return if (list.isNotEmpty()) {
        // Total count is always left null here, while load-more support follows the cached chunk's
        // hasMore flag.
        BlockProductCards(
            contentType = block.contentType,
            items = list.map { CardItem.fromInfo(it, block.layoutSettings) },
            isLoadMoreSupported = chunk.hasMore,
            totalCount = null,
            context = block.context
        )
    } else {
        null
    }
}
