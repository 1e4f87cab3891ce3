/*
 * Forwards a pair of visible indexes and blocks to the wrapped collector only when both lists are
 * non-empty; any other pair is dropped without notice.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.FlowCollector

class VisibleCardsFilterCollector constructor(
    private val collector: FlowCollector<Pair<List<Int>, List<UiBlock>>>
) : FlowCollector<Pair<List<Int>, List<UiBlock>>> {
    override suspend fun emit(value: Pair<List<Int>, List<UiBlock>>) {
        if (value.second.isNotEmpty() && value.first.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
