/*
 * Drops every false value and forwards each true one, so the sequence true, false, true emits true
 * twice.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class ShortChannelsFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
