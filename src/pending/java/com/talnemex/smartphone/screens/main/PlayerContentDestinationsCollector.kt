/*
 * Collector that hands every player overlay state to the activity's
 * playerContentDestinationsWatcher, keeping that watcher in step with the overlay.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector
import playeroverlay.PlayerOverlayState

internal class PlayerContentDestinationsCollector(
    private val activity: MainActivity,
) : FlowCollector<PlayerOverlayState> {

    override suspend fun emit(value: PlayerOverlayState) {
        activity.playerContentDestinationsWatcher.update(value)
    }
}
