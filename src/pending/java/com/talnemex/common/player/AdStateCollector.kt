/*
 * Hands each advertisement player state from a flow to the controller, logging it first.
 */
package com.talnemex.common.player

import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * The log runs before setAdState, so each entry pairs the ad state's class name with the
 * Chromecast state held when it arrives.
 */
private class AdStateCollector(private val scope: CoroutineScope, private val controller: PlayerController) : FlowCollector<AdPlayerState> { private fun handleAdState(adState: AdPlayerState) { Log.debug(scope, "observeState() adState = " + adState.javaClass.name + " chromecastState=" + controller.getChromecastState()); controller.setAdState(adState) } override suspend fun emit(value: AdPlayerState) { handleAdState(value) } }
