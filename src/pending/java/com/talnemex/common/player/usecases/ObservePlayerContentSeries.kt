/*
 * Builds a flow of player states for a series: one suspend fetch of the series details becomes a
 * Series channel state, preceded by an identity placeholder only when the repository's cache lacks
 * the id.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentSeries(private val seriesRepository: SeriesRepository) {
    /**
     * The cache check runs on each collection of the returned flow, before the details fetch
     * starts.
     */
    fun observe(contentIdentity: ContentIdentity): Flow<PlayerContentState> {
        return flowFromSuspend {
            PlayerContentState.ChannelState.Series(seriesRepository.getSeriesDetails(contentIdentity))
        }.onStart<PlayerContentState> {
            // Show the identity placeholder while details are not cached yet
            if (!seriesRepository.hasInCache(contentIdentity.id)) {
                emit(PlayerContentState.ChannelIdentityState(contentIdentity))
            }
        }
    }
}
