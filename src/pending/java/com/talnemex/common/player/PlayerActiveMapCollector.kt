/*
 * Turns a flow of player statuses into booleans that are true only for PlayerStatus.Active.
 */
package com.talnemex.common.player

import com.talnemex.eventbasedplayer.state.PlayerStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PlayerActiveMapCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<PlayerStatus> { override suspend fun emit(value: PlayerStatus) { downstream.emit(value is PlayerStatus.Active) } }
/**
 * Each collect starts a new collection of the source, with its own mapping collector around the
 * caller's collector.
 */
private class PlayerActiveMap(private val source: Flow<PlayerStatus>) : Flow<Boolean> { override suspend fun collect(collector: FlowCollector<Boolean>) { source.collect(PlayerActiveMapCollector(collector)) } }
