/*
 * Adapts a flow of cached card batches to a collector of card lists by passing on only each
 * batch's items, unchanged.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.CardsCachedItems
import by.a1.common.content.cards.CardInfo

import kotlinx.coroutines.flow.FlowCollector

class LoadChannelsMapCollector(private val collector: FlowCollector<List<CardInfo>>) :
    FlowCollector<CardsCachedItems> {

    override suspend fun emit(value: CardsCachedItems) {
        collector.emit(value.items)
    }
}
