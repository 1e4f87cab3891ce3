/*
 * Filters a Boolean source flow down to its true values by collecting it through
 * ShortChannelsFilterCollector, so false values never reach the collector.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShortChannelsFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(ShortChannelsFilterCollector(collector))
}
