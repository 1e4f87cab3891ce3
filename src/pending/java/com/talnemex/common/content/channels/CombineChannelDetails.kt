/*
 * Merges loaded channel details, its events, availability and favourite status into one channel
 * detail state.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.stream.StreamItem

/**
 * The events list replaces whatever events the details held; other fields are copied unchanged.
 */
internal fun combineChannelDetails(
    streamItem: StreamItem,
    pair: Pair<ChannelDetailsItem, List<EventsByDay>>,
    state: WatchAvailabilityState,
    isFavourite: Boolean
): ChannelDetailState = ChannelDetailState(
    details = pair.first.copy(
        isFavourite = isFavourite,
        events = pair.second
    ),
    watchAvailabilityState = state
)
