/*
 * Turns each trigger into continue watching block data. On every call it checks authorization. An
 * authorized user gets the block loaded by ContinueWatchingFlow, and anyone else gets a single
 * null. The Boolean value is not read, so only the fact that a call happened matters.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class ContinueWatchingFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock.ContinueWatching,
) {
    suspend operator fun invoke(
        collector: FlowCollector<ContinueWatchingBlockItem?>,
        value: Boolean,
    ): Unit = collector.emitAll(
        // Unauthorized users get no continue watching block
        if (page.userUseCase.isAuthorized()) {
            // The flow builder delays loading until emitAll collects it, and ContinueWatchingFlow
            // emits into this builder's collector.
            flow<ContinueWatchingBlockItem?> {
                ContinueWatchingFlow(
                    page = page,
                    block = block,
                ).invoke(this)
            }
        } else {
            flowOf(null)
        },
    )
}
