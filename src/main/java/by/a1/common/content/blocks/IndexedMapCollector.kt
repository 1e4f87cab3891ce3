/*
 * Emits whether its index lies below each count; index 2, count 3 gives true.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

class IndexedMapCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val index: Int,
) : FlowCollector<Int> {
  override suspend fun emit(value: Int) {
    collector.emit(index < value)
  }
}
