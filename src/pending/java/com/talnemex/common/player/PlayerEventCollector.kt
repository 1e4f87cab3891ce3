/*
 * Passes each player status from a flow directly to setPlayerEvent, without filtering or changing
 * it.
 */
package com.talnemex.common.player

import com.talnemex.eventbasedplayer.state.PlayerStatus
import kotlinx.coroutines.flow.FlowCollector

private class PlayerEventCollector(private val controller: PlayerController) : FlowCollector<PlayerStatus> { private fun handlePlayerState(status: PlayerStatus) { controller.setPlayerEvent(status) } override suspend fun emit(value: PlayerStatus) { handlePlayerState(value) } }
