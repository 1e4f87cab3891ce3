package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.api.UserInfo
import kotlinx.coroutines.flow.collectLatest

/**
 * If profile was changed - we must stop player
 */
suspend fun FullScreenPlayerViewModel.observeProfileChanges() {
    // Suspends until the event flow completes, so run it in its own coroutine.
    UserInfo.profileChangedEvent.collectLatest {
        stopPlayer()
    }
}
