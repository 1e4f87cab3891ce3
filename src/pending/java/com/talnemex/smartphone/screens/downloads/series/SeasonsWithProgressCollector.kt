/*
 * Receives progress maps keyed by episode id and, for each map, builds copies of the fixed season
 * list with every episode's progress set, then forwards that list downstream.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.common.content.series.items.SeasonItem
import kotlinx.coroutines.flow.FlowCollector

class SeasonsWithProgressCollector(
    private val downstream: FlowCollector<List<SeasonItem>>,
    private val seasons: List<SeasonItem>
) :
    FlowCollector<Map<String, Int>> {
    override suspend fun emit(value: Map<String, Int>) {
        val withProgress = seasons.map {
            it.copy(
                episodes = it.episodes.map { episode ->
                    episode.copy(
                        progress = value[episode.id] ?: 0
                    )
                }
            )
        }
        downstream.emit(withProgress)
    }
}
