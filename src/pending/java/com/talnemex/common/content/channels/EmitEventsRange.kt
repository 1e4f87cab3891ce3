package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the range of today only, after a short delay when [withDelay] is set and the player is not idle.
 */
internal suspend fun FlowCollector<DaysRange>.emitEventsRange(
    withDelay: Boolean,
    state: ObserveChannelDetailsState,
    today: Day?
) {
    // Waits 500 ms only when a delay is requested and the player is busy.
    if (withDelay && !state.player.isIdle()) delay(500)
    // A null day emits nothing; otherwise the range holds one day.
    today?.let { emit(today..today) }
}
