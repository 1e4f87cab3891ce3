/*
 * Casts each value to a list and forwards it downstream only when it is non-empty.
 */
package by.a1.androidTv.screens.player

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyListCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as List<*>).isNotEmpty()) downstream.emit(value)
    }
}
