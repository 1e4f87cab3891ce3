/*
 * Collector that pushes each minimizable state into the activity's bottom navigation holder,
 * together with the player's minimized flag.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState
import kotlinx.coroutines.flow.FlowCollector

internal class BottomNavUpdater(
    private val activity: MainActivity,
) : FlowCollector<MinimizableState> {
    override suspend fun emit(state: MinimizableState) {
        updateBottomNav(state)
    }

    private suspend fun updateBottomNav(state: MinimizableState) {
        // The minimized flag is read from playerStateFlow's current value at emission time, not
        // from the emitted state.
        activity.bottomNavHolder.setMinimizableState(
            state,
            activity.playerStateFlow.value.isMinimized
        )
    }
}
