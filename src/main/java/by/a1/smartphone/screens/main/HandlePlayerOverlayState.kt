/*
 * Passes each player overlay state to the activity's player content destinations watcher.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

internal suspend fun MainActivity.handlePlayerOverlayState(state: PlayerOverlayState) {
    playerContentDestinationsWatcher.onPlayerOverlayStateChanged(state)
}
