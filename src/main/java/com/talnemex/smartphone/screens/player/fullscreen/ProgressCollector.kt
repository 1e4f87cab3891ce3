/*
 * On each emission, works out how far the current wall-clock time lies between the program item's
 * start and end, and writes that fraction into the produced state.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.ProduceStateScope

import by.a1.common.content.events.items.ProgramEventItem

import kotlinx.coroutines.flow.FlowCollector

private class ProgressCollector(
    private val item: ProgramEventItem,
    private val progress: ProduceStateScope<Float>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val total = item.endAt.time - item.startAt.time
        val current = System.currentTimeMillis() - item.startAt.time
        // Clamping holds the value at 0 before the start and at 1 after the end; 15 minutes into a
        // 60-minute program gives 0.25.
        progress.value = (current.toFloat() / total).coerceIn(0f, 1f)
    }
}
