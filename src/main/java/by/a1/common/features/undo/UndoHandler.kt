/*
 * Contract for finishing a pending transaction and observing its state changes.
 */
package by.a1.common.features.undo

import kotlinx.coroutines.flow.SharedFlow

interface UndoHandler {

    val event: SharedFlow<TransactionState>

    fun commitTask()

    fun cancelTask()
}
