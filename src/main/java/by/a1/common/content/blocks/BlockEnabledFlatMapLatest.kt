/*
 * Turns a block's enabled flag into its result flow and forwards it to the collector: disabled
 * emits one null, and a throwing load call is logged and replaced by one empty list.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

class BlockEnabledFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock,
) {
  suspend fun invoke(collector: FlowCollector<List<Any?>?>, enabled: Boolean) {
    val result =
      if (enabled) {
        runCatching { page.loadBlock(block) }
          .onFailure {
            Log.d(LoadBlockErrorMessage(it))
          }
          .getOrElse {
            flowOf(emptyList())
          }
      } else {
        flowOf(null)
      }
    result.collect(collector)
  }
}
