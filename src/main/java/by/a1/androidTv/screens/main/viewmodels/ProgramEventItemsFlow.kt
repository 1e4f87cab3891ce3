/*
 * Adapts a flow of AllEvents into a flow of their item lists, emitting one list for each upstream
 * value, in the same order.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgramEventItemsFlow(private val source: Flow<EventsRepository.AllEvents>) : Flow<List<ProgramEventItem>> {
    override suspend fun collect(collector: FlowCollector<List<ProgramEventItem>>) {
        source.collect { value -> collector.emit(value.items) }
    }
}
