/*
 * Undoable transaction states: created with a count, then canceled or committed.
 */
package by.a1.common.features.undo

sealed class TransactionState {
    data class Created(val count: Int) : TransactionState()
    object Canceled : TransactionState()
    object Committed : TransactionState()
}
