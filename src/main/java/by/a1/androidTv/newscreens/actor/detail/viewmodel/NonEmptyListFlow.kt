/*
 * Wraps a flow of card lists so collectors never see an empty list, while emission order and
 * timing follow the upstream.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only non-empty lists from the upstream flow.
internal class NonEmptyListFlow(private val upstream: Flow<List<CardItem>>) : Flow<List<CardItem>> {
    override suspend fun collect(collector: FlowCollector<List<CardItem>>) {
        upstream.collect { if (it.isNotEmpty()) collector.emit(it) }
    }
}
