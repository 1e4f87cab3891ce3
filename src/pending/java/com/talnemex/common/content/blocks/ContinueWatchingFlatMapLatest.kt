/*
 * Builds the continue-watching block from cached card items and forwards its updates to a
 * collector. When cached items exist, the page's card updater refreshes them and each card list
 * becomes a block item, or null if the list is empty. With no cached items, a single null is
 * emitted.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.continuewatching.ContinueWatchingBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

private class ContinueWatchingFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.ContinueWatching
) {
    suspend operator fun invoke(collector: FlowCollector<ContinueWatchingBlockItem?>, items: CardsCachedItems)
    {
        val flow = if (items.items.isNotEmpty())
            // mapLatest cancels building a block for an older card list as soon as a newer list
            // arrives.
            page.cardsUpdater.updateItems(items.items, context = block.context).mapLatest { cards ->
            if (cards.isEmpty()) null
            else ContinueWatchingBlockItem(
                block.id,
                block.title,
                cards.map {
                    CardItem.fromInfo(
                        it,
                        globalConfig.layoutConfigs.getConfig(block.context),
                        it.resourceId
                    )
                },
                items.hasMore,
                block.context,
                block.contentTypes
            )
        }
                else flowOf(null)

        collector.emitAll(flow)
    }
}
