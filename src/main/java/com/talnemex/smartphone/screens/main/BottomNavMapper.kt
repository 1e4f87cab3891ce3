/*
 * Adapts a flow of player overlay states into a cold flow of their minimizable states. Each
 * collection subscribes to the source again and maps every element through
 * BottomNavMapperCollector.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

internal class BottomNavMapper(private val source: Flow<PlayerOverlayState>) : Flow<MinimizableState> {
    override suspend fun collect(collector: FlowCollector<MinimizableState>) {
        source.collect(BottomNavMapperCollector(collector))
    }
}
