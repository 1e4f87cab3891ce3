/*
 * Waits two frames, then sets RECOMMENDATIONS as the view model's focus target without requesting
 * focus itself.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import kotlinx.coroutines.android.awaitFrame

private suspend fun selectRecommendationsAfterDelay(
    viewModel: NewPlayerViewModel,
) {
    repeat(2) { awaitFrame() }
    viewModel.setPlayerFocusTarget(PlayerFocusTarget.RECOMMENDATIONS)
}
