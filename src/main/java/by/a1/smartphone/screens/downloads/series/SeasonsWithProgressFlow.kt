/*
 * Wraps a progress-map flow so that each collection re-maps every emitted map onto the loaded
 * seasons through SeasonsWithProgressCollector.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.SeasonItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SeasonsWithProgressFlow(
    private val upstream: Flow<Map<String, Int>>,
    private val loadedSeasons: List<SeasonItem>,
) : Flow<List<SeasonItem>> {
    override suspend fun collect(collector: FlowCollector<List<SeasonItem>>) {
        upstream.collect(SeasonsWithProgressCollector(collector, loadedSeasons))
    }
}
