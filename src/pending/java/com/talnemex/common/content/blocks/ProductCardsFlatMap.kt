/*
 * Streams a product block: the cached items are refreshed through the card updater and each
 * resulting list is mapped into product cards, with mapLatest dropping an unfinished mapping when
 * a newer list arrives.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.products.BlockProductCards
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

suspend fun FlowCollector<BlockProductCards?>.emitProductCards(
    page: GetBlocksWithItemsForPage,
    block: PageBlockType.ProductBlock,
    items: CardsCachedItems
) = emitAll(
    page.cardsUpdater.updateItems(
        items = items.items,
        context = block.context
    ).mapLatest { list ->
        mapProductCards(
            list = list,
            block = block,
            chunk = items,
        )
    }
)
