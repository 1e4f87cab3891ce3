/*
 * Passes each new controls mode to the model, then asks the model to refresh.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class ControlsModeRelay(private val model: FullScreenPlayerViewModel) {
    suspend fun run() {

        model
            .controlsOf()
            .modeFlow()
            .distinctUntilChanged()
            .collectLatest { mode ->
                model.relayControlsMode(mode)
                model.relayRefresh()
            }
    }
}
