/*
 * Maps each player overlay state to a Boolean: false for Hidden and true for any other minimizable
 * state, emitting once per upstream value without dropping repeats.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

import kotlinx.coroutines.flow.FlowCollector

class OverlayVisibleCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<PlayerOverlayState> {
    override suspend fun emit(value: PlayerOverlayState) {
        downstream.emit(
            value.minimizableState !is MinimizableState.Hidden
        )
    }
}
