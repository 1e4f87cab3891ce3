/*
 * Declares what a TV guide needs from an events source: request time bounds from the guide state,
 * the index of the event nearest a chosen time in raw or mapped lists, fetching by channel ids,
 * and raw events around a time, either observed as a flow or read once.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface EventsRequester<TRawEvent, TEvent, TChannel : WithId> {

    fun minimaxTimeEdges(state: TvGuideState<TChannel, TEvent>): MinimaxDates

    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int?

    fun findNearestRawEventPosition(events: List<TRawEvent>, selectedTime: Date): Int?

    suspend fun fetchEvents(channelsIds: List<String>, time: Date)

    fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<TRawEvent>>>

    suspend fun getChannelEventsAroundTime(id: String, time: Date): IntervalWithEvents<TRawEvent>?
}
