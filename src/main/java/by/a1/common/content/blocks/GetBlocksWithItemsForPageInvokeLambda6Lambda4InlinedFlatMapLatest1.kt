package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

class GetBlocksWithItemsForPageInvokeLambda6Lambda4InlinedFlatMapLatest1(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock,
) {
  suspend fun invoke(collector: FlowCollector<List<Any?>?>, enabled: Boolean) {
    val result =
      if (enabled) {
        // Only creating the flow is guarded; errors raised while collecting it propagate.
        runCatching { page.loadBlock(block) }
          .onFailure {
            Log.d(GetBlocksWithItemsForPageInvoke2Flows1_2_2_1(it))
          }
          .getOrElse {
            // A failed block shows as an empty list, unlike null for a disabled block.
            flowOf(emptyList())
          }
      } else {
        flowOf(null)
      }
    result.collect(collector)
  }
}
