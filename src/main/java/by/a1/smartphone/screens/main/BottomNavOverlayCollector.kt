/*
 * Forwards each emitted player overlay state to the activity's bottom navigation holder, passing
 * its minimizable state, full-overlay flag and embedded-player flag.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import kotlinx.coroutines.flow.FlowCollector

internal class BottomNavOverlayCollector(
    private val activity: MainActivity
) : FlowCollector<PlayerOverlayState> {
    override suspend fun emit(value: PlayerOverlayState) {
        activity.bottomNavHolder.updateMinimizableState(
            value.minimizableState,
            value.isFullOverlay,
            value.isPlayerEmbedded
        )
    }
}
