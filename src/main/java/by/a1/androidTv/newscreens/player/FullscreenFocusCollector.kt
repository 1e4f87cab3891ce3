/*
 * Flow collector that ignores each emitted value and, on every emission, moves focus to the
 * requester if the player is in Fullscreen mode; the mode is read from the State at that moment.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import kotlinx.coroutines.flow.FlowCollector

private class FullscreenFocusCollector(
    private val focusRequester: FocusRequester,
    private val uiState: State<PlayerUiState>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (uiState.value.mode == PlayerMode.Fullscreen) {
            focusRequester.requestFocus()
        }
    }
}
