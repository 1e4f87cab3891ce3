/*
 * Emits a combined results array as a list, keeping slot order.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.FlowCollector

class BlockResultsToList {
  suspend fun invoke(collector: FlowCollector<List<List<Any?>?>>, values: Array<List<Any?>?>) {
    collector.emit(values.toList())
  }
}
