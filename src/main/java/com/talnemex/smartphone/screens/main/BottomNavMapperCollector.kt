/*
 * Receives player overlay states and forwards only each one's minimizableState downstream, one
 * emission per input, in arrival order. BottomNavMapper wraps its caller's collector in it.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState
import kotlinx.coroutines.flow.FlowCollector
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

internal class BottomNavMapperCollector(
    private val downstream: FlowCollector<MinimizableState>,
) : FlowCollector<PlayerOverlayState> {
    override suspend fun emit(value: PlayerOverlayState) {
        val state = value.minimizableState
        downstream.emit(state)
    }
}
