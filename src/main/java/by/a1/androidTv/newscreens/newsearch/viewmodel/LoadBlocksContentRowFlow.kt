/*
 * Turns block-and-list pairs into block-and-row pairs by collecting the upstream flow through the
 * row collector. Upstream order and errors pass through.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadBlocksContentRowFlow(
    private val flow: Flow<Pair<UiBlock, List<Any>>>
) : Flow<Pair<UiBlock, UiContentRow?>> {
    override suspend fun collect(collector: FlowCollector<Pair<UiBlock, UiContentRow?>>) {
        flow.collect(LoadBlocksContentRowCollector(collector))
    }
}
