/*
 * Combines per-block flows, emitting results as a list in block order each time any block emits,
 * after all have emitted at least once.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

class CombinedBlockResultsFlow(
    private val flows: Array<Flow<List<Any?>?>>,
) : Flow<List<List<Any?>?>> {
  override suspend fun collect(collector: FlowCollector<List<List<Any?>?>>) {
    val transform = BlockResultsToList()
    combineTransform<List<Any?>?, List<List<Any?>?>>(*flows) { values -> transform.invoke(this, values) }
      .collect(collector)
  }
}
