/*
 * Flow that wraps an AllEvents source and emits each value's item list by connecting the source to
 * EpgWindowMapCollector.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// map { it.items }: каждый AllEvents превращается в свой список событий.
class EpgWindowMapFlow(private val source: Flow<EventsRepository.AllEvents>) :
    Flow<List<ProgramEventItem>> {
    override suspend fun collect(collector: FlowCollector<List<ProgramEventItem>>) {
        // Each collect call collects the source anew.
        source.collect(EpgWindowMapCollector(collector))
    }
}
