/*
 * Adapts a flow of single values into a flow of one-element lists, collecting through
 * SingleItemListCollector.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SingleItemListFlow(private val upstream: Flow<Any?>) : Flow<List<Any?>> {
  override suspend fun collect(collector: FlowCollector<List<Any?>>) {
    upstream.collect(SingleItemListCollector<Any?>(collector))
  }
}
