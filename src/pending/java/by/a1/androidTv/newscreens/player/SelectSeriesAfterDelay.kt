/*
 * After two frames, sets the view model's focus target to SERIES; focus itself is not requested
 * here.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import kotlinx.coroutines.android.awaitFrame

private suspend fun selectSeriesAfterDelay(
    viewModel: NewPlayerViewModel,
) {
    repeat(2) { awaitFrame() }
    viewModel.setPlayerFocusTarget(PlayerFocusTarget.SERIES)
}
