/*
 * Loads the content of every block at once, turns each result into a content row, and writes each
 * row into the view model's block list as soon as it arrives, in the order the loads finish.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge

class LoadBlocksContent(
    private val blocks: List<UiBlock>,
    private val viewModel: SearchViewModel
) {
    suspend operator fun invoke() {
        // All blocks are loaded concurrently
        blocks
            .asFlow()
            .flatMapMerge(blocks.size) { block -> LoadBlocksContentLoader(viewModel).invoke(block) }
            .let { LoadBlocksContentRowFlow(it) }
            .collect(LoadBlocksContentUpdater(viewModel))
    }
}
