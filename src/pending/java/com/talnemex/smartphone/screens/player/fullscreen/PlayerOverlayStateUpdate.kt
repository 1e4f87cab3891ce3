/*
 * Builds a PlayerOverlayState from the current content, minimizable state, orientation and
 * playback progress, and passes it to the callback held in a Compose State.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import com.talnemex.common.content.isChannel
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.eventbasedplayer.state.EventPlaybackState
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import overlay.PlayerOverlayState

internal suspend fun updatePlayerOverlayState(
    playerContent: PlayerContentState?,
    playerMinimizableState: MinimizableState,
    isPortrait: Boolean,
    playbackProgressState: EventPlaybackState?,
    onPlayerOverlayStateChangedCallback: State<(PlayerOverlayState) -> Unit>
) {
    // Channel status drives two flags: it enables the sleep timer and, in portrait, hides details.
    val isChannel = playerContent?.identity().isChannel()
    with(PlayerOverlayAccessors) {
        // For example, a portrait channel gives canShowDetails false, while landscape always gives
        // true. A null playback state leaves shouldKeepScreenOn false.
        onStateChangedCallback(onPlayerOverlayStateChangedCallback).invoke(
            PlayerOverlayState(
                minimizableState = playerMinimizableState,
                playerContentState = playerContent,
                canShowDetails = !isPortrait || !isChannel,
                canSetSleepTimer = isChannel,
                shouldKeepScreenOn = playbackProgressState?.isPlaying() == true
            )
        )
    }
}
