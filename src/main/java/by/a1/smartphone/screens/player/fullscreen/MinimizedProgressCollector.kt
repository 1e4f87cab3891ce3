/*
 * Maps each Unit tick to the elapsed fraction of the program event and publishes it through a
 * Compose produce-state scope.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.runtime.ProduceStateScope

import by.a1.common.content.events.items.ProgramEventItem

import kotlinx.coroutines.flow.FlowCollector

class MinimizedProgressCollector(
    private val event: ProgramEventItem,
    private val scope: ProduceStateScope<Float>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val programEventItemDiffTime = event.endAt.time - event.startAt.time
        val currentTime = System.currentTimeMillis() - event.startAt.time
        // For example, start 1000, end 5000 and now 2000 give 1000 / 4000 = 0.25. Times before the
        // start clamp to 0, and times after the end clamp to 1.
        scope.value = (currentTime / programEventItemDiffTime.toFloat()).coerceIn(0f, 1f)
    }
}
