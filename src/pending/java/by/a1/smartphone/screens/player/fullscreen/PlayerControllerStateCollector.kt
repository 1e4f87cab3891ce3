/*
 * Flow collector that passes each player controller state straight to
 * onPlayerControllerStateChanged; the next state is not taken until that handler returns.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.player.states.PlayerControllerState

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerControllerStateCollector(
    private val viewModel: FullScreenPlayerViewModel
) : FlowCollector<PlayerControllerState> {
    override suspend fun emit(value: PlayerControllerState) {
        viewModel.onPlayerControllerStateChanged(value)
    }
}
