/*
 * Reduces each block's content list to at most one content row and keeps the block attached to it.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import by.a1.androidTv.newscreens.newblocks.data.toContentRow
import kotlinx.coroutines.flow.FlowCollector

class LoadBlocksContentRowCollector(
    private val collector: FlowCollector<Pair<UiBlock, UiContentRow?>>
) : FlowCollector<Pair<UiBlock, List<Any>>> {
    override suspend fun emit(value: Pair<UiBlock, List<Any>>) {
        collector.emit(
            Pair(
                value.first,
                value.second.firstNotNullOfOrNull { it.toContentRow() }
            )
        )
    }
}
