/*
 * Pushes the playback progress into the content availability state; any controller state other
 * than Playback sends null instead.
 */
package by.a1.common.player

import by.a1.common.player.states.PlayerControllerState

internal class PlaybackProgressUpdater(private val controller: PlayerController) {
    suspend fun update(state: PlayerControllerState) {
        controller.observeContentWithAvailabilityState.setPlayerProgress((state as? PlayerControllerState.Playback)?.playback?.progress)
    }
}
