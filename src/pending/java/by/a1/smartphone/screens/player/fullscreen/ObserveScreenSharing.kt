package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingInteraction
import kotlinx.coroutines.flow.collectLatest

/**
 * If content is shared while playback is active - we must close the player
 */
suspend fun FullScreenPlayerViewModel.observeScreenSharing() {
    screenSharingHelper.screenSharingInteraction.collectLatest {
        // Other interactions are ignored, and shared content only closes the player while playback
        // is active.
        if (it is ScreenSharingInteraction.SharedContent && player.isPlayback()) {
            screenSharingHelper.sendAction(ScreenSharingAction.ClosePlayer)
        }
    }
}
