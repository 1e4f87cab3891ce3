/*
 * Maps a flow of event lists to pairs with fixed channel details, doing nothing until collected.
 */
package com.talnemex.common.content.channels

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DetailsPairFlow(
    private val upstream: Flow<List<EventsByDay>>,
    private val details: ChannelDetailsItem
) : Flow<Pair<ChannelDetailsItem, List<EventsByDay>>> {
    override suspend fun collect(collector: FlowCollector<Pair<ChannelDetailsItem, List<EventsByDay>>>) {
        // Each collect restarts upstream, wrapping the caller's collector for pairing.
        upstream.collect(DetailsPairCollector(collector, details))
    }
}
