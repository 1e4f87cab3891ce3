/*
 * Fetches one channel's short events by day for a date range and region, running the call on the
 * IO dispatcher.
 */
package by.a1.common.content.events

import by.a1.common.guide.core.data.EventsParams
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun EventsRepository.loadChannelEventsFromNetwork(
    params: EventsParams,
    normalizedStart: Date,
    normalizedFinish: Date,
    regionUid: String,
) = withContext(Dispatchers.IO) {
    // Only the channel id is taken from params; the bounds come from the normalized dates, which
    // are sent as ISO strings.
    shortEventsByDay(
        channelId = params.channelId,
        from = toIsoString(normalizedStart),
        to = toIsoString(normalizedFinish),
        region = regionUid
    )
}
