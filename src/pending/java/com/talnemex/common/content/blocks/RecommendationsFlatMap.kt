/*
 * Streams a recommendations block: with cached items, the card updater refreshes them and each
 * list is mapped to a recommendations item; otherwise one null is emitted without calling the
 * updater.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

suspend fun FlowCollector<RecommendationsBlockItem?>.emitRecommendations(
    page: GetBlocksWithItemsForPage,
    block: PageBlockType.Recommendations,
    items: CardsCachedItems
) = emitAll(
    if (items.items.isNotEmpty()) {
        // The updater gets the block's screenContext here, not the context field that the
        // collection and product emitters pass.
        page.cardsUpdater.updateItems(
            items = items.items,
            context = block.screenContext
        ).mapLatest { list ->
            mapRecommendations(
                list = list,
                block = block,
                items = items
            )
        }
    } else {
        flowOf(null)
    }
)
