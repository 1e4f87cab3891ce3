/*
 * A cold flow that emits exactly one series-details item per collection, fetched from the owner's
 * series repository, so every collect calls the repository again.
 */
package by.a1.common.player.related

import by.a1.common.belta.BeltaConfig
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.items.SeriesDetailsItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedSeriesFlow(
    private val isLeanBack: Boolean,
    private val parentIdentity: ContentIdentity?,
    private val owner: ObserveRelatedContent,
    private val contentIdentity: ContentIdentity,
) : Flow<SeriesDetailsItem> {
    override suspend fun collect(collector: FlowCollector<SeriesDetailsItem>) {
        // On leanback outside Belta the parent series is loaded without its episodes
        collector.emit(
            if (BeltaConfig.isBelta() || !isLeanBack || parentIdentity == null) {
                owner.seriesRepository.getSeriesDetailsOrEpisodes(contentIdentity)
            } else {
                owner.seriesRepository.getSeriesDetailsWithoutEpisodes(parentIdentity)
            }
        )
    }
}
