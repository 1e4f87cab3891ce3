/*
 * Emits a single Unit value to the given collector.
 */
package by.a1.androidTv.screens.player

import kotlinx.coroutines.flow.FlowCollector

private class PlayerViewModelUnitEmitter {
    suspend fun invoke(collector: FlowCollector<Unit>) {
        collector.emit(Unit)
    }
}
