/*
 * Emits one block's segment from the page's shared segment cache; a missing entry, a null cached
 * segment or a requested reload makes it load and cache afresh.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import kotlinx.coroutines.flow.FlowCollector

class CachedSegmentEmitter(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock,
    private val isReloadNeeded: Boolean,
    private val load: suspend (PageBlock) -> Any?,
) {
  suspend fun invoke(collector: FlowCollector<Any?>) {
    // The cached segment is reused unless a reload is requested.
    val result =
      page.segmentsCache[block]?.takeIf { !isReloadNeeded }?.segment
        ?: run {
          // Taken before loading, so the stored stamp marks the load's start.
          val time = System.currentTimeMillis()
          load(block).also { blocks ->
            page.segmentsCache[block] =
              GetBlocksWithItemsForPage.CachedSegment(blocks, time)
          }
        }
    collector.emit(result)
  }
}
