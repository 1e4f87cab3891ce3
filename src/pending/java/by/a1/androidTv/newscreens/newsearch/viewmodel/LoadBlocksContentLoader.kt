package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class LoadBlocksContentLoader(private val viewModel: SearchViewModel) {
    suspend operator fun invoke(block: UiBlock): Flow<Pair<UiBlock, List<Any>>> =
        LoadBlocksContentListFlow(
            viewModel.blocksRepository.loadBlock(block.slug),
            block
        )
            .catch {
                // Catch covers only this block's upstream, so one failed load leaves the other
                // merged blocks running.
                LoadBlocksContentErrorHandler(block).invoke(this, it)
            }
}
