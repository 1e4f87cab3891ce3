/*
 * Turns a series or episode identity into a player status flow. On collection, onStart first emits
 * Loading when the relevant repository cache lacks the id, then the body fetches and emits one
 * Ready state. The is_leanback resource flag picks the branch in both places: leanback builds
 * fetch an episode with series info, and other builds fetch series details.
 */
package by.a1.common.player.usecases

import by.a1.common.R
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentSeries(
    private val seriesRepository: SeriesRepository
) {

    operator fun invoke(
        contentIdentity: ContentIdentity
    ): Flow<PlayerContentStatus> {
        return flow<PlayerContentStatus> {
            // Leanback builds load the episode with its series info, other builds load series details.
            val state = if (ApplicationBase.instance.resources.getBoolean(R.bool.is_leanback)) {
                val series = seriesRepository.getEpisodeWithSeriesInfo(contentIdentity)
                PlayerContentStatus.Ready.EpisodeWithSeriesInfo(series)
            } else {
                val series = seriesRepository.getSeriesDetailsOrEpisodes(contentIdentity)
                // The result must be a SeriesDetailsItem here; any other type makes the cast throw
                // and the flow fail.
                PlayerContentStatus.Ready.Series(series as SeriesDetailsItem)
            }
            emit(state)
        }
            .onStart {
                if (ApplicationBase.instance.resources.getBoolean(R.bool.is_leanback)) {
                    // The else-if means at most one Loading is emitted: with the episode cached
                    // but the series details missing, one Loading is still emitted.
                    if (!seriesRepository.hasEpisodeWithSeriesInfoItemCache(contentIdentity.id)) {
                        emit(PlayerContentStatus.Loading(contentIdentity))
                    } else if (!seriesRepository.hasSeriesDetailsItemCache(contentIdentity.id)) {
                        emit(PlayerContentStatus.Loading(contentIdentity))
                    }
                } else {
                    if (!seriesRepository.hasSeriesDetailsItemCache(contentIdentity.id)) {
                        emit(PlayerContentStatus.Loading(contentIdentity))
                    }
                }

            }
    }
}
