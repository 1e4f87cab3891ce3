/*
 * Sets the menu hidden flag from the player mode, but only while the player is visible and no
 * mini-player bounds are known; otherwise the flag keeps its value.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.State
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.newscreens.player.components.MiniPlayerBounds
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PlayerUiState

internal fun syncMenuWithPlayer(
    playerState: PlayerUiState,
    menuUiController: MenuUiController,
    miniBounds: State<MiniPlayerBounds?>,
) {
    if (playerState.isVisible && miniBounds.value != null) return
    if (playerState.isVisible) {
        // A visible fullscreen player hides the menu, and any other mode shows it.
        menuUiController.hidden = playerState.mode == PlayerMode.Fullscreen
    }
}
