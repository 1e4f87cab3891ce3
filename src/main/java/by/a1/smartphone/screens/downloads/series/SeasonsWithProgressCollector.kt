/*
 * Maps each watch-progress map from upstream onto a fresh copy of the loaded seasons and emits the
 * result downstream.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.SeasonItem

import kotlinx.coroutines.flow.FlowCollector

// Applies the watch progress of each episode (0 when unknown) to the loaded seasons.
class SeasonsWithProgressCollector(
    private val collector: FlowCollector<List<SeasonItem>>,
    private val loadedSeasons: List<SeasonItem>,
) : FlowCollector<Map<String, Int>> {
    /**
     * Example: with value {"e1" to 40}, episode e1 gets 40 and every other episode gets 0.
     */
    override suspend fun emit(value: Map<String, Int>) {
        collector.emit(
            loadedSeasons.map { season ->
                season.copy(
                    episodes = season.episodes.map { episode ->
                        episode.copy(watchedPercents = value[episode.id] ?: 0)
                    },
                )
            },
        )
    }
}
