/*
 * Emits the map's card values once per collection as a single list, in the map's iteration order;
 * keys are ignored.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelsByIdFlow(
    private val byId: Map<*, CardInfo>,
) : Flow<List<CardInfo>> {
    override suspend fun collect(collector: FlowCollector<List<CardInfo>>) {
        collector.emit(byId.values.toList())
    }
}
