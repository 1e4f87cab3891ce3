/*
 * Snaps the swipeable player to EXPANDED without animation, but only when the PiP check through
 * PlayerOverlayAccessors returns true. Otherwise it does nothing.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.State

internal suspend fun expandIfPip(
    swipeableState: SwipeableState<PlayerSwipeableState>,
    isInPip: State<Boolean>
) {
    if (PlayerOverlayAccessors.isInPip(isInPip)) {
        swipeableState.snapTo(PlayerSwipeableState.EXPANDED)
    }
}
