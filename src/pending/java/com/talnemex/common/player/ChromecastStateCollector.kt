/*
 * Applies each Chromecast state to the controller: it stores the state, reports casting starting
 * or stopping, and then refreshes playback.
 */
package com.talnemex.common.player

import chromecast.PlayerState
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * wasCasting must be read before setChromecastState replaces the stored state. onCastingChanged
 * fires only when moving between a Casting and a non-Casting state, so Preparing to Playing skips
 * it. That move still calls setCastingActive(false), because Playing is a Casting state other than
 * Preparing.
 */
private class ChromecastStateCollector(private val controller: PlayerController) : FlowCollector<PlayerState> { private fun handleChromecastState(state: PlayerState) { if (DebugLog.isEnabled()) { DebugLog.debug(Log.getTag(), "Chromecast state = " + state.javaClass.name) }; val wasCasting = controller.getChromecastState() is PlayerState.Casting; controller.setChromecastState(state); val isCasting = state is PlayerState.Casting; if (wasCasting != isCasting) { controller.onCastingChanged() }; if (isCasting && state !is PlayerState.Casting.Preparing) { controller.setCastingActive(false) }; controller.updatePlayback() }
 override suspend fun emit(value: PlayerState) { handleChromecastState(value) } }
