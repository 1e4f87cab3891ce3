/*
 * Closes the player overlay. It requests a close when the view model is ready and otherwise
 * finishes playback directly.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal suspend fun closePlayerOverlay(viewModel: FullScreenPlayerViewModel) {
    if (viewModel.isReady()) {
        viewModel.requestClose()
    } else {
        viewModel.finishPlayback()
    }
}
