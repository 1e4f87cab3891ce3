/*
 * Handles a block loading failure by logging the error at debug level and emitting an empty list
 * in place of the data.
 */
package by.a1.common.content.blocks

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal class LoadBlockCatchHandler {
    suspend operator fun invoke(collector: FlowCollector<List<Any?>>, e: Throwable) {
        Log.d {
            "block loading err: $e"
        }
        collector.emit(emptyList())
    }
}
