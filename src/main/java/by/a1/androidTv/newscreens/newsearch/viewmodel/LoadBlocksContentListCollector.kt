/*
 * Labels each content list from one block's flow with that block, so the merged results can be
 * told apart.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.FlowCollector

class LoadBlocksContentListCollector(
    private val collector: FlowCollector<Pair<UiBlock, List<Any>>>,
    private val block: UiBlock
) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) {
        collector.emit(Pair(block, value))
    }
}
