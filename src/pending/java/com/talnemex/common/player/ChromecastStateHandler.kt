/*
 * Picks the ad-state source from the Chromecast state. When not playing, emitAll relays the
 * player's own states after each true from the ad-state flow, with flatMapLatest restarting on
 * every later true. When playing, a known position is synced and IdleState(true) is emitted.
 */
package com.talnemex.common.player

import chromecast.PlayerState
import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest

// Ad state is only observed while nothing is playing on Chromecast.
private suspend fun FlowCollector<AdPlayerState>.handleChromecastState(controller: PlayerController, state: PlayerState) { if (state !is PlayerState.Casting.Playing) { emitAll(controller.getAdStateFlow().filter { it }.flatMapLatest { controller.getPlayer().observePlayerState().toFlow() }) } else { controller.getChromecastPosition(state.getMedia().getId())?.let { controller.setPosition(it.toInt()) }; emit(AdPlayerState.IdleState(true)) } }
/**
 * Forwards only true values from the source and drops every false one.
 */
private class PlayerActiveFilter(private val source: Flow<Boolean>) : Flow<Boolean> { override suspend fun collect(collector: FlowCollector<Boolean>) { source.collect { if (it) collector.emit(it) } } }
