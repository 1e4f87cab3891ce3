/*
 * Collects player states and hands each one to the model unchanged, suspending until the flow
 * ends.
 */
package com.talnemex.smartphone.screens.player.fullscreen

class PlayerStateRelay(private val model: FullScreenPlayerViewModel) {
    suspend fun run() {
        model
            .playerOf()
            .playerStates()
            .collect { playerState -> model.relayPlayerState(playerState) }
    }
}
