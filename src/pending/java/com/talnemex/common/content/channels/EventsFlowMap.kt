/*
 * Rebuilds a fixed events list each time the reminder set changes, yielding a flow of events with
 * reminders applied.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EventsFlowMap(
    private val upstream: Flow<Set<Reminder>>,
    private val state: ObserveChannelDetailsState,
    private val events: List<EventsByDay>
) : Flow<List<EventsByDay>> {
    override suspend fun collect(collector: FlowCollector<List<EventsByDay>>) {
        // Work happens per collection, in the collector's coroutine.
        upstream.collect(EventsFlowMapCollector(collector, state, events))
    }
}
