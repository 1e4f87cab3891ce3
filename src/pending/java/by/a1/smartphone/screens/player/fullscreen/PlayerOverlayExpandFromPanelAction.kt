/*
 * Expand callback used from the panel: like the plain expand action, it suspends the caller until
 * the swipeable state reaches EXPANDED.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope

internal class PlayerOverlayExpandFromPanelAction(
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
    }
}
