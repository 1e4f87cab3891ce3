package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the values of [flow] to Booleans for the block at [index].
 */
class IndexedMapFlow<T>(
    private val flow: Flow<Int>,
    private val index: Int,
) : Flow<Boolean> {
    /**
     * Each collect starts a new collection of the source flow with a new wrapping collector for
     * this index.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(IndexedMapCollector<T>(collector, index))
    }
}
