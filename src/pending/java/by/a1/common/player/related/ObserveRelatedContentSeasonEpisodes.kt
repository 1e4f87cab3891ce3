/*
 * Fetches one season's episodes from the series repository. It then emits the series' seasons with
 * only that season filled in, and every other season gets an empty episode list. Each invoke emits
 * once, after the suspending fetch returns.
 */
package by.a1.common.player.related

import by.a1.common.api.meta.Pagination
import by.a1.common.belta.BeltaConfig
import by.a1.common.content.series.items.SeasonItem
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ObserveRelatedContentSeasonEpisodes(
    private val content: ObserveRelatedContent,
    private val seasonId: String,
    private val relatedContent: RelatedContentState.Series,
) {
    suspend operator fun invoke(collector: FlowCollector<List<SeasonItem>>) {
        // Under the Belta configuration the request carries a fixed Pagination; in every other
        // configuration null is passed instead.
        val page = content.seriesRepository.getEpisodesForSeason(
            seasonId,
            if (BeltaConfig.isBelta()) {
                // Remaining pagination parameters keep their defaults
                Pagination(13, 0)
            } else {
                null
            },
        )
        val items = relatedContent
            .items
            .map { item ->
                item.copy(
                    episodes = if (item.id == seasonId) {
                        page.episodes
                    } else {
                        emptyList()
                    },
                )
            }
        collector.emit(items)
    }
}
