/*
 * Wraps a downstream collector so each incoming event list is emitted paired with one fixed
 * channel details item.
 */
package com.talnemex.common.content.channels

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.FlowCollector

internal class DetailsPairCollector<T>(
    private val downstream: FlowCollector<Pair<ChannelDetailsItem, List<EventsByDay>>>,
    private val details: ChannelDetailsItem
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The incoming value is cast to an events list first.
        downstream.emit(details to (value as List<EventsByDay>))
    }
}
