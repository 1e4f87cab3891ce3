/*
 * Turns a (season index, start index) pair into the flow of that season's episode page and
 * re-emits everything that flow produces.
 */
package by.a1.androidTv.screens.player

import kotlinx.coroutines.flow.emitAll

class SeasonEpisodesFlowTransform(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, pair: Pair<Int, Int>) {
        val (seasonIndex, startIndex) = pair
        val pagination = by.a1.common.api.meta.Pagination(viewModel.episodesPageSize, startIndex)
        // Later pages build on the accumulated series; the first page, or a missing accumulated
        // state, uses the current related content, and the cast throws if that is not a Series.
        val rc = if (startIndex > 0 && viewModel.accumulatedPlayerState != null) {
            viewModel.accumulatedPlayerState!!
        } else {
            viewModel.relatedContentState as by.a1.common.player.related.RelatedContentState.Series
        }
        val delegateFlow = viewModel.observeRelatedContent.loadEpisodesForSeason(rc, rc.items[seasonIndex].id, pagination)
        collector.emitAll(delegateFlow)
    }
}
