/*
 * Suspends while turning each close-player event from the view model into a router call that
 * passes null to showPlayerOverlay.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.main.Router
import kotlinx.coroutines.flow.collectLatest

suspend fun observeClosePlayer(
    viewModel: NewPlayerViewModel,
    router: Router,
) {
    viewModel.closePlayerEvent.collectLatest {
        router.showPlayerOverlay(null)
    }
}
