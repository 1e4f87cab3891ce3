/*
 * When recommendations are visible, waits two frames, marks RECOMMENDATIONS as the view model's
 * focus target, then requests focus on their requester, dropping any exception.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import kotlinx.coroutines.android.awaitFrame

private suspend fun focusRecommendationsWhenVisible(
    visibilityRecommendations: MutableState<Boolean>,
    viewModel: NewPlayerViewModel,
    recommendationsFocusRequester: FocusRequester,
) {
    // Visibility is read once, before the frame wait, so a later change does not stop the steps
    // below.
    if (!visibilityRecommendations.value) return
    repeat(2) { awaitFrame() }
    viewModel.setPlayerFocusTarget(PlayerFocusTarget.RECOMMENDATIONS)
    runCatching { recommendationsFocusRequester.requestFocus() }
}
