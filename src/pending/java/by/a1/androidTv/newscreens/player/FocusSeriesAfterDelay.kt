/*
 * Waits two frames, records SERIES as the view model's focus target, then requests focus on the
 * series requester, dropping any exception it throws.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import kotlinx.coroutines.android.awaitFrame

private suspend fun focusSeriesAfterDelay(
    viewModel: NewPlayerViewModel,
    seriesFocusRequester: FocusRequester,
) {
    repeat(2) { awaitFrame() }
    viewModel.setPlayerFocusTarget(PlayerFocusTarget.SERIES)
    runCatching { seriesFocusRequester.requestFocus() }
}
