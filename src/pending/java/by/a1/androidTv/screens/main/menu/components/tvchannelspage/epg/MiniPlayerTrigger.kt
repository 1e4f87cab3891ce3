/*
 * Waits two frames, then, unless the player is fullscreen, hands the latest player coordinates to
 * the main view model. It sends them both as a state change and as an EnsureMiniPlayer intent,
 * then clears the trigger flag.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import kotlinx.coroutines.android.awaitFrame

suspend fun ensureMiniPlayerAfterFrames(
    playerUiController: PlayerUiController,
    mainAndroidTvViewModel: MainAndroidTvViewModel,
    playerPositionCoordinates: MutableState<LayoutCoordinates?>,
    needTriggerMiniPlayer: MutableState<Boolean>,
) {
    // The coordinates are read only after two frames, so values written during those frames are
    // the ones sent.
    awaitFrame()
    awaitFrame()
    if (!playerUiController.isFullscreen.value) {
        mainAndroidTvViewModel.changeTvXState(
            playerPositionCoordinates = playerPositionCoordinates.value
        )
        mainAndroidTvViewModel.sendTvXIntent(TvXIntent.EnsureMiniPlayer(playerPositionCoordinates.value))
        // In fullscreen nothing is sent and the flag stays true.
        needTriggerMiniPlayer.value = false
    }
}
