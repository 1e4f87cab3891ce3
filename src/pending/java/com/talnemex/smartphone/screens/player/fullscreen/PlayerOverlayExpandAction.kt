/*
 * Action object that launches a coroutine in the given scope to animate the swipeable player state
 * to EXPANDED.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PlayerOverlayExpandAction(
    private val scope: CoroutineScope,
    private val swipeableState: SwipeableState<PlayerSwipeableState>
) : () -> Unit {
    override fun invoke() {
        // animateTo suspends, so it needs its own coroutine, and invoke returns at once.
        scope.launch {
            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
        }
    }
}
