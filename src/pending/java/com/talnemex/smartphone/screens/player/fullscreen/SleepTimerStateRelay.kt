/*
 * Passes each sleep timer state to the model, then requests a refresh.
 */
package com.talnemex.smartphone.screens.player.fullscreen

class SleepTimerStateRelay(private val model: FullScreenPlayerViewModel) {
    suspend fun run() {
        model
            .sleepTimerOf()
            .states().collect { playerState ->
                model.relaySleepTimerOption(playerState)
                model.relayRefresh()
            }
    }
}
