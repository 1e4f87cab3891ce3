/*
 * Maps overlay screen states to the episode-with-series-info status they carry and skips states
 * holding any other status; each collect goes through a mapping collector.
 */
package by.a1.androidTv.screens.player

import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelEpisodeMap(
    private val upstream: Flow<PlayerOverlayScreenState>,
) : Flow<PlayerContentStatus.Ready.EpisodeWithSeriesInfo> {
    override suspend fun collect(collector: FlowCollector<PlayerContentStatus.Ready.EpisodeWithSeriesInfo>) {
        upstream.collect(PlayerViewModelEpisodeMapCollector(collector))
    }
}
