package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.IntervalWithEvents
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * TRawEvent is the type of the cached events, the flows and the interval lookups; TEvent is the type
 * held in TvGuideState. Nearest-position lookup is offered for both.
 */
interface EventsRequester<TRawEvent, TEvent, TChannel : WithId> {
    suspend fun getChannelEventsAroundTime(channelId: String, selectedTime: Date): IntervalWithEvents<TRawEvent>?
    suspend fun fetchEvents(channelsIds: List<String>, selectedTime: Date)
    fun minimaxTimeEdges(state: TvGuideState<TChannel, TEvent>): MinimaxDates
    fun eventsAroundTimeFlow(channelsIds: List<String>, selectedTime: Date): Flow<Map<String, List<TRawEvent>?>>
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int?
    fun findNearestRawEventPosition(rawEvents: List<TRawEvent>, selectedTime: Date): Int?
}
