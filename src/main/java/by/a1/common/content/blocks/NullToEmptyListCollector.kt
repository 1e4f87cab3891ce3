package by.a1.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

/**
 * Replaces null lists with an empty list.
 */
class NullToEmptyListCollector(
    private val collector: FlowCollector<List<*>>,
) : FlowCollector<List<*>?> {
    override suspend fun emit(value: List<*>?) {
        // Downstream never receives null, only a list that may be empty.
        collector.emit(value ?: emptyList<Any>())
    }
}
