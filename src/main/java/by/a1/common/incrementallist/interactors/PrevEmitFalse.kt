/*
 * Emits a single false into the given collector and does nothing else.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.FlowCollector

internal class PrevEmitFalse {

    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        collector.emit(false)
    }
}
