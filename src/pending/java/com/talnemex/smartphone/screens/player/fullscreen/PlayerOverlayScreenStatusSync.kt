/*
 * Reads the current screen status through PlayerOverlayAccessors and hands it to the view model.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

internal suspend fun syncScreenStatus(
    viewModel: FullScreenPlayerViewModel,
    screenStatus: State<PlayerScreenStatus>
) {
    // with brings the accessor's screenStatus function into scope. That function takes the State
    // parameter of the same name.
    with(PlayerOverlayAccessors) {
        viewModel.setScreenStatus(screenStatus(screenStatus))
    }
}
