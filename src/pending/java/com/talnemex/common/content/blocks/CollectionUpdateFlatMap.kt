/*
 * Emits a card collection block: when cached items exist, the card updater refreshes them and each
 * updated list is mapped into a collection value; with no items, one null is emitted instead.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

suspend fun FlowCollector<Any?>.emitCollectionUpdate(
    page: GetBlocksWithItemsForPage,
    block: PageBlockType.CardCollectionBlock,
    items: CardsCachedItems
) = emitAll(
    (if (items.items.isNotEmpty()) {
        // mapLatest cancels a mapping still running once the updater emits a newer list.
        page.cardsUpdater.updateItems(
            items = items.items,
            context = block.context
        ).mapLatest { list ->
            mapUpdatedCollection(
                list = list,
                block = block,
                items = items
            )
        }
    } else {
        flowOf(null)
    })
)
