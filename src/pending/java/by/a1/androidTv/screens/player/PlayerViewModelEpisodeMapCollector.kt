/*
 * Reads the content status from each overlay state and emits it downstream only when it is an
 * episode with series info; any other status emits nothing.
 */
package by.a1.androidTv.screens.player

import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelEpisodeMapCollector(
    private val collector: FlowCollector<PlayerContentStatus.Ready.EpisodeWithSeriesInfo>,
) : FlowCollector<PlayerOverlayScreenState> {
    override suspend fun emit(value: PlayerOverlayScreenState) {
        (value.contentWithAvailabilityState.contentStatus as? PlayerContentStatus.Ready.EpisodeWithSeriesInfo)?.let { collector.emit(it) }
    }
}
