/*
 * Forwards only true values downstream and drops every false, so collectors see visibility turned
 * on, never off.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

class VisibleFlagCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(
                value
            )
        }
    }

}
