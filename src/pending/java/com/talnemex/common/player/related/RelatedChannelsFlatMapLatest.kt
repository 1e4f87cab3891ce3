/*
 * Emits the results of refreshing a cards page near the visible range into a caller-supplied
 * collector. flatMapLatest cancels the update for an older range as soon as a newer range arrives.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.CardsContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import paging.CardsPage

class RelatedChannelsFlatMapLatest(private val content: ObserveRelatedContent) {
    // Updates the list state around the visible range each time the range changes
    suspend fun invoke(
        collector: FlowCollector<Any?>,
        listState: CardsPage
    ) {
        // emitAll suspends until the visible range flow completes, so invoke does not return while
        // ranges keep arriving.
        collector.emitAll(
            content.visibleRangeFlow.flatMapLatest { visibleRange ->
                content.cardsUpdater.updateListStateNearVisibleRange(
                    listState,
                    visibleRange,
                    CardsContext.Empty
                )
            })
    }
}
