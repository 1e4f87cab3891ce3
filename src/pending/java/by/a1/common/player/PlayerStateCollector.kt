/*
 * Forwards each emitted player state to the controller's onPlayerStateChanged, one call per value,
 * in arrival order.
 */
package by.a1.common.player

import com.talnemex.eventbasedplayer.state.PlayerState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(private val controller: PlayerController) : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        controller.onPlayerStateChanged(value)
    }
}
