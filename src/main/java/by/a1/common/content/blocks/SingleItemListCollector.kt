package by.a1.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

// Wraps every upstream value into a single-element list.
class SingleItemListCollector<T>(
    private val collector: FlowCollector<List<Any?>>,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Each emit suspends until downstream accepts it, which holds back upstream.
    collector.emit(listOf(value))
  }
}
