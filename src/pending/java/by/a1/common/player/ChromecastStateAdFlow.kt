/*
 * Chooses the ad states to emit for a Chromecast state: a single idle state during cast playback,
 * otherwise the controller's ad states once the content is ready to watch.
 */
package by.a1.common.player

import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.player.chromecast.ChromecastPlayerState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal class ChromecastStateAdFlow(private val controller: PlayerController) {
    suspend fun emitAdStates(collector: FlowCollector<AdPlayerState>, state: ChromecastPlayerState) {
        when (state) {
            // Ads are not shown while playback runs on the Chromecast device
            is ChromecastPlayerState.Connected.Playback -> {
                // The cast position is stored only when getPlaybackPosition yields non-null; a
                // null keeps the previous lastPlaybackPosition.
                controller.getPlaybackPosition(state.playbackState.progress)?.let {
                    controller.lastPlaybackPosition = it
                }
                collector.emitAll(flowOf(AdPlayerState.Idle(true)))
            }
            else -> {
                // Only true readiness values pass, and each new true cancels the running ad
                // collection and restarts it from interact().
                collector.emitAll(controller.isReadyToWatchFlow
                    .filter { it }
                    .transformLatest { emitAll(controller.observeAdState.interact()) })
            }
        }
    }
}
