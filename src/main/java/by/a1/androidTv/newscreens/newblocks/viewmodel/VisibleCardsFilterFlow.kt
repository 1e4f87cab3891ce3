/*
 * Collects its source through VisibleCardsFilterCollector, so downstream collectors only receive
 * pairs whose index and block lists are both non-empty.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisibleCardsFilterFlow constructor(
    private val source: Flow<Pair<List<Int>, List<UiBlock>>>
) : Flow<Pair<List<Int>, List<UiBlock>>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<List<Int>, List<UiBlock>>>
    ) = source.collect(VisibleCardsFilterCollector(collector))
}
