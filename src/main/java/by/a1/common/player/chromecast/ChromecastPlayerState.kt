/*
 * Models the cast receiver's state: disconnected, or connected and either idle, loading, or
 * carrying a playback state.
 */
package by.a1.common.player.chromecast

import by.a1.common.player.models.PlaybackState

sealed class ChromecastPlayerState {
    sealed class Connected : ChromecastPlayerState() {
        data object Idle : Connected()
        data object Loading : Connected()
        data class Playback(val playbackState: PlaybackState) : Connected()
    }

    data object Disconnected : ChromecastPlayerState()
}
