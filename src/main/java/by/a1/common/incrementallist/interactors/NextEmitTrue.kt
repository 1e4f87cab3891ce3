/*
 * Emits a single true; InteractLoadNextFlatMap uses it to signal that a forward load has started.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.FlowCollector

internal class NextEmitTrue {

    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        collector.emit(true)
    }
}
