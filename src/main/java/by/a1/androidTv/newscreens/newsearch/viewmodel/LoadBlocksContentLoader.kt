/*
 * Builds the flow for one block: the repository's lists for its page block, with null items
 * removed, each paired with the block.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class LoadBlocksContentLoader(private val viewModel: SearchViewModel) {
    suspend operator fun invoke(block: UiBlock): Flow<Pair<UiBlock, List<Any>>> =
        LoadBlocksContentListFlow(
            viewModel.blocksRepository.loadBlock(block.pageBlock).map { it.filterNotNull() },
            block
        )
            .catch {
                // When loading fails, this block's flow ends with a single empty pair, so the
                // other merged blocks keep running.
                LoadBlocksContentErrorHandler(block).invoke(this, it)
            }
}
