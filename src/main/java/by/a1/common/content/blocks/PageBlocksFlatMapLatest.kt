/*
 * Gates each page block by a shared loading count and collects their combined results. Each
 * block's flow maps the count to an enabled flag, drops repeats, and on each flip cancels the
 * running load and starts anew; the outputs are combined in block order.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class PageBlocksFlatMapLatest(
    private val blocks: List<PageBlock>,
    private val loadingBlocksCount: Flow<Int>,
    private val page: GetBlocksWithItemsForPage,
) {
  suspend fun invoke(collector: FlowCollector<List<List<Any?>?>>, item: ProfileItem?) {
    val flows =
      blocks.mapIndexed { index, block ->
        // A block is loaded once its index is below the loading count.
        loadingBlocksCount
          .map { index < it }
          .distinctUntilChanged()
          .transformLatest<Boolean, List<Any?>?> { enabled ->
            BlockEnabledFlatMapLatest(page, block).invoke(this, enabled)
          }
      }
    val result: Flow<List<List<Any?>?>> =
      if (flows.isEmpty()) flowOf(emptyList())
      else CombinedBlockResultsFlow(flows.toList().toTypedArray())
    result.collect(collector)
  }
}
