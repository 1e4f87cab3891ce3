/*
 * Adapter collector that passes only the items list of each AllEvents to a downstream collector.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.flow.FlowCollector

class EpgWindowMapCollector(private val collector: FlowCollector<List<ProgramEventItem>>) :
    FlowCollector<EventsRepository.AllEvents> {
    override suspend fun emit(value: EventsRepository.AllEvents) {
        // Each emission suspends until the downstream collector finishes.
        collector.emit(value.items)
    }
}
