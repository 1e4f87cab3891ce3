/*
 * Builds a stream of series states in which every episode of the given seasons carries its watch
 * progress. Each new progress map from the repository produces a fresh copy of the series state.
 * The invoke operator forwards each copy into the supplied collector and suspends until the
 * progress flow ends.
 */
package by.a1.common.player.related

import by.a1.common.content.series.items.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@Suppress("unused")
class ObserveRelatedContentEpisodeProgressFlow(
    private val content: ObserveRelatedContent,
    private val relatedContent: RelatedContentState.Series,
) {
    suspend operator fun invoke(
        collector: FlowCollector<RelatedContentState.Series>,
        seasons: List<SeasonItem>,
    ) {
        // One progress query covers the episode ids of all seasons together, so a single map
        // drives the whole update.
        val flow = content
            .watchProgressRepository
            .observeProgresses(seasons.flatMap { season -> season.episodes.map { episode -> episode.id } })
            .transformLatest { progress ->
                emit(
                    relatedContent.copy(
                        items = seasons.map { season ->
                            season.copy(
                                episodes = season.episodes.map { episode ->
                                    episode.copy(
                                        progress = progress[episode.id] ?: 0,
                                    )
                                },
                            )
                        },
                    ),
                )
            }
        collector.emitAll(flow)
    }
}
