/*
 * Passes each list from the source through LoadChannelsMappedCollector on its way downstream,
 * collecting the source afresh on every collect call.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadChannelsMappedFlow(
    private val source: Flow<List<CardInfo>>,
) : Flow<List<CardInfo>> {
    override suspend fun collect(collector: FlowCollector<List<CardInfo>>) {
        source.collect(LoadChannelsMappedCollector(collector))
    }
}
