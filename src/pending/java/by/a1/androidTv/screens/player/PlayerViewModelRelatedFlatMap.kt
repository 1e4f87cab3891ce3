package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest

/**
 * On every upstream emission switches to the current episode with series info
 * (distinct by [keySelector]) combined with the latest series related content.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> Flow<RelatedContentState>.getRelatedContentFlow(
    viewModel: PlayerViewModel,
    keySelector: (PlayerContentStatus.Ready.EpisodeWithSeriesInfo) -> Any?,
    transform: suspend (PlayerContentStatus.Ready.EpisodeWithSeriesInfo, RelatedContentState.Series) -> R,
): Flow<R> = flatMapLatest { _ ->
    combine(
        PlayerViewModelEpisodeMap(viewModel.playerOverlayScreenState).distinctUntilChangedBy(keySelector),
        PlayerViewModelSeriesFilter(viewModel.relatedContentStateFlow),
        transform,
    )
}
