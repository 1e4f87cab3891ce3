/*
 * Handles each navigation request from the player: picks the focus step, stores the request's
 * compact-info-only value in the view model, then asks the router to open the requested content.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.MutableState
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import by.a1.androidTv.newscreens.player.state.PlayerNavigationRequest
import kotlinx.coroutines.flow.FlowCollector

private class NavigationRequestCollector(
    private val state: MutableState<Boolean>,
    private val viewModel: NewPlayerViewModel,
    private val router: Router,
) : FlowCollector<PlayerNavigationRequest> {

    override suspend fun emit(value: PlayerNavigationRequest) {
        val request = value

        // The shared flag is read and then cleared, so it affects only the first request after it
        // is set.
        val wasCompactInfoOnly = state.value
        state.value = false
        // Example: flag false with a compact-only request sets AUTO focus; flag true, or a
        // non-compact request, clears pending focus instead.
        if (!wasCompactInfoOnly && request.isCompactInfoOnly) {
            viewModel.setPlayerFocusTarget(PlayerFocusTarget.AUTO)
        } else {
            viewModel.clearPendingFocus()
        }
        viewModel.setCompactInfoOnly(request.isCompactInfoOnly)
        router.navigateToPlayerContent(
            playerContentId = request.identity,
            seriesId = request.seriesId,
            isCompactInfoOnly = false,
            stateFlag = { viewModel.setCompactInfoOnly(false) }
        )
    }
}
