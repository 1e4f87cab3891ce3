/*
 * Refreshes cached person cards through the page's card updater and forwards each result, mapped
 * by personCardsMapper for this block and cache snapshot, to the collector.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

private class PersonCardsFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.PersonBlock
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, items: CardsCachedItems) {
        // The update is requested even when items.items is empty.
        val flow = page.cardsUpdater.updateItems(items.items, context = block.context)
            .mapLatest(personCardsMapper(block, items))

        collector.emitAll(flow)
    }
}
