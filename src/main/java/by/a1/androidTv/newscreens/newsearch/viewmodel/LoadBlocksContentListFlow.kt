/*
 * Presents one block's flow of content lists as a flow of block-and-list pairs. Nothing runs until
 * it is collected, and the lists pass through unchanged.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadBlocksContentListFlow(
    private val flow: Flow<List<Any>>,
    private val block: UiBlock
) : Flow<Pair<UiBlock, List<Any>>> {
    override suspend fun collect(collector: FlowCollector<Pair<UiBlock, List<Any>>>) {
        flow.collect(LoadBlocksContentListCollector(collector, block))
    }
}
