package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the lists of [flow], replacing null with an empty list.
 */
class NullToEmptyListFlow(
    private val flow: Flow<List<*>?>,
) : Flow<List<*>> {
    override suspend fun collect(collector: FlowCollector<List<*>>) {
        // Each collection wraps the downstream collector in its own null-replacing collector.
        flow.collect(NullToEmptyListCollector(collector))
    }
}
