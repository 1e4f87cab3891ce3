package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * TRawEvent is used only by findNearestRawEventPosition. Every other member works with TEvent.
 */
interface EventsRequester<TRawEvent, TEvent, TChannel : WithId> {
    suspend fun getChannelEventsAroundTime(channelId: String, selectedTime: Date): List<TEvent>
    suspend fun fetchEvents(channels: List<TChannel>, selectedTime: Date)
    fun minimaxTimeEdges(state: TvGuideState<TChannel, TEvent>): MinimaxDates
    fun eventsAroundTimeFlow(events: List<TEvent>, selectedTime: Date): Flow<List<TEvent>>
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int?
    fun findNearestRawEventPosition(rawEvents: List<TRawEvent>, selectedTime: Date): Int?
}
