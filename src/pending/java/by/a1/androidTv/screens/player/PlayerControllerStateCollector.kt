/*
 * Forwards each player controller state it collects straight to the view model's
 * onPlayerControllerStateChanged, without filtering or buffering.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.states.PlayerControllerState

import kotlinx.coroutines.flow.FlowCollector

class PlayerControllerStateCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<PlayerControllerState> {
    override suspend fun emit(value: PlayerControllerState) {
        viewModel.onPlayerControllerStateChanged(value)
    }
}
