/*
 * Expand callback for the player overlay: it suspends the calling coroutine until the swipeable
 * player state has finished animating to EXPANDED.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope

internal class PlayerOverlayExpandAction(
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
    }
}
