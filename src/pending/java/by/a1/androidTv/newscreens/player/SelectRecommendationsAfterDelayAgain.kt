/*
 * After two frames, sets the view model's focus target to RECOMMENDATIONS; no focus request is
 * made here.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import kotlinx.coroutines.android.awaitFrame

private suspend fun selectRecommendationsAfterDelayAgain(
    viewModel: NewPlayerViewModel,
) {
    repeat(2) { awaitFrame() }
    viewModel.setPlayerFocusTarget(PlayerFocusTarget.RECOMMENDATIONS)
}
