/*
 * Checks whether the loaded event bounds are too close to the current time and, if so, asks the
 * requester to fetch more events for the visible channels. It then refreshes every channel's
 * nearest-event position and sets the state's time.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date
import java.util.concurrent.TimeUnit

internal suspend fun <TChannel : WithId, TEvent : WithId, TRawEvent : WithId> ObserveTvGuideState<TChannel, TEvent, TRawEvent>.resolveTimeRangeState(
    state: TvGuideState<TChannel, TEvent>,
    newEventsBounds: MinimaxDates,
    visibleChannelsIds: List<String>,
    currentTime: Date
): TvGuideState<TChannel, TEvent> {
    // Fetch more events once the loaded bounds come within six hours of the current time
    val requestEventsFrom = when {
        // The forward case wins. With maxEnd 20:00 and now 15:00, 20:00 < 21:00, so fetching
        // starts one hour after maxStart. The backward check runs only when this one fails.
        newEventsBounds.maxEnd.time < currentTime.time + TimeUnit.HOURS.toMillis(6L) -> {
            newEventsBounds.maxStart.time + TimeUnit.HOURS.toMillis(1L)
        }

        newEventsBounds.minEnd.time > currentTime.time - TimeUnit.HOURS.toMillis(6L) -> {
            newEventsBounds.minStart.time - TimeUnit.HOURS.toMillis(1L)
        }

        else -> null
    }
    requestEventsFrom?.also {
        requester.fetchEvents(visibleChannelsIds, Date(it))
    }
    return state.copy(
        channels = state.channels.map { item ->
            item.applyNearestEvent(currentTime)
        },
        time = currentTime.time
    )
}
