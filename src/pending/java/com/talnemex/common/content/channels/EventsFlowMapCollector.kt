/*
 * Applies each incoming reminder set to a fixed events list and forwards the result downstream.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.FlowCollector

internal class EventsFlowMapCollector<T>(
    private val downstream: FlowCollector<List<EventsByDay>>,
    private val state: ObserveChannelDetailsState,
    private val events: List<EventsByDay>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emission passes the same stored list, not the previous result.
        downstream.emit(
            state.applyRemindersSet(events, value as Set<Reminder>)
        )
    }
}
