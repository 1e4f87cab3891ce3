/*
 * Forwards each Boolean to the wrapped collector only when it is true and drops false values.
 */
package by.a1.androidTv.screens.player

class FilterTrueCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
