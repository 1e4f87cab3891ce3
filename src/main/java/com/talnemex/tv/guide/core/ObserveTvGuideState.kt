/*
 * Builds a flow of TV guide states from a channel list, the visible scroll window, a selected time
 * and optional ticks. The channel list and the idle visible range feed a slow producer. It asks
 * the events requester for events around the selected time and rebuilds channel events when the
 * visible channels change or the time enters a new 12-hour bucket. An outer combine re-aims each
 * channel's selected event at the exact selected time and starts a fetch near the loaded time
 * edges. The public callbacks only write the shared MutableStateFlows that these flows read.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

@OptIn(ExperimentalCoroutinesApi::class)
class ObserveTvGuideState<TChannel : WithId, TEvent : WithId, TRawEvent : WithId>(
    private val channelsListState: Flow<ItemsListState<TChannel>>,
    private val eventsRequester: EventsRequester<TRawEvent, TEvent, TChannel>,
    private val convertRawEvents: (channel: TChannel, events: List<TRawEvent>) -> List<TEvent>,
    private val tickerFlow: Flow<Date> = emptyFlow(),
    private val debugChannelInfo: (state: TvGuideState<TChannel, TEvent>, channelId: String, info: String) -> String = { _, _, _ -> "" },
    daysBackward: Int,
    daysForward: Int
) {
    private val timeRange = timeRange(daysBackward, daysForward)
    // While false, the visible channel id list is emptied, so no channels are requested during a
    // scroll.
    private val scrollIdleState = MutableStateFlow(true)
    // Index pair from onScroll, read as first inclusive and last exclusive.
    private val visibleChannelsRange = MutableStateFlow(0 to 0)
    // Written by the UI callbacks and also by every tick of tickerFlow, so the most recent writer
    // wins.
    private val selectedTimeState = MutableStateFlow(Date())

    operator fun invoke(): Flow<TvGuideState<TChannel, TEvent>> {
        // Empty, loading state; this same instance is passed to addNewChannels on every
        // channel-list emission.
        val tvGuideState = TvGuideState<TChannel, TEvent>(emptyList(), 0L, true)
        val topLevelSlowStateProducer = combine(
            visibleChannelsIdsAndState { addNewChannels(it, tvGuideState) },
            selectedTimeState
                .distinctUntilChangedBy { it.time / 1000 / (3600 * 12) } // 12-hour buckets of the selected time
        ) { (visibleChannelsId, state), selectedTime ->
            Triple(selectedTime, state, visibleChannelsId)
        }.flatMapLatest { (selectedTime, state, visibleChannelsId) ->
            eventsRequester.eventsAroundTimeFlow(
                visibleChannelsId,
                selectedTime
            ).mapLatest { events ->
                val newState = applyTimeAndEvents(
                    state = state,
                    eventsByChannel = events,
                    selectedTime = selectedTime
                )
                // The time edges of the rebuilt state are carried along so the outer combine can
                // decide on fetches without recomputing them.
                val requestTimeEdges = eventsRequester.minimaxTimeEdges(newState)
                Triple(newState, requestTimeEdges, visibleChannelsId)
            }
        }
        // Re-emits on every selected time change and tick, not only per bucket. onStart gives
        // combine a first tickerFlow value; without it, the default emptyFlow would keep the
        // combine from ever emitting.
        return combine(
            topLevelSlowStateProducer,
            selectedTimeState,
            tickerFlow
                .onEach { selectedTimeState.value = it }
                .onStart { emit(Date()) },
        ) { stateAndInfo, selectedTime, _ ->
            val (state, timeEdge, channels) = stateAndInfo
            // The end edge is checked first, so when both edges are near only the forward fetch is
            // made. Example: selected 20:00 and endThreshold 23:00 gives 23:00 < 02:00, so events
            // are fetched at endRequest plus one hour.
            val requiredTime = when {
                timeEdge.endThreshold.time < selectedTime.time + TIME_DIFF_TO_MAKE_FETCH -> {
                    timeEdge.endRequest.time + TIME_SHIFT_TO_REQUEST
                }
                timeEdge.startThreshold.time > selectedTime.time - TIME_DIFF_TO_MAKE_FETCH -> {
                    timeEdge.startRequest.time - TIME_SHIFT_TO_REQUEST
                }
                else -> {
                    null
                }
            }

            if (requiredTime != null) {
                eventsRequester.fetchEvents(channels, Date(requiredTime))
            }

            // Only selectedPosition is recomputed here, so tick and time changes inside a bucket
            // cost no new conversion.
            state.copy(
                state.items.map { it.copyWithReposition(selectedTime) },
                selectedTime.time
            )
        }.flowOn(Dispatchers.IO)
    }

    private fun visibleChannelsIdsAndState(
        addNewChannels: (ItemsListState<TChannel>) -> TvGuideState<TChannel, TEvent>
    ): Flow<Pair<List<String>, TvGuideState<TChannel, TEvent>>> =
        combine(
            channelsListState.mapLatest {
                it to addNewChannels(it)
            },
            scrollIdleState,
            visibleChannelsRange
        ) { (channels, state), scrollingIdle, visibleChannels ->
            val (first, last) = visibleChannels
            // Example: first=-2, last=10 with 6 channels clamps to 0..6, all 6 ids; first=4,
            // last=4 gives an empty list.
            val visibleListPart = if (!scrollingIdle) {
                emptyList()
            } else {
                first.coerceAtLeast(0).let { start ->
                    val end = last.coerceAtMost(channels.items.size)
                    if (start < end) channels.items.subList(start, end) else emptyList()
                }
            }
            visibleListPart.map { it.id } to state
        }

    fun onScroll(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        visibleChannelsRange.value = firstVisiblePosition to lastVisiblePosition
    }

    fun onScrollStateChanged(idle: Boolean) {
        scrollIdleState.value = idle
    }

    fun onChannelScrolledToEvent(eventStartTime: Date) {
        selectedTimeState.value = eventStartTime
    }

    fun onTimelineScrolledTo(time: Date) {
        selectedTimeState.value = time
    }

    private suspend fun applyTimeAndEvents(
        state: TvGuideState<TChannel, TEvent>,
        eventsByChannel: Map<String, List<TRawEvent>?>,
        selectedTime: Date
    ): TvGuideState<TChannel, TEvent> {
        val start = timeRange.first
        val end = timeRange.last
        // Outside the range, channels missing from the map get an empty list instead of null, so
        // the cache fallback below is skipped for them.
        val emptyEventsIfNotInTimeRange = if (selectedTime.time !in start..end) {
            emptyList<TRawEvent>()
        } else {
            null
        }
        return state.copy(
            state.items.map {
                val eventsByChannelList = eventsByChannel[it.channel.id]
                    ?: emptyEventsIfNotInTimeRange
                val cachedEvents =
                    eventsRequester.getChannelEventsAroundTime(it.channel.id, selectedTime)
                // Fresh map events win; cached events are used only when the map left nothing.
                // Null still reaches copyWithRawEvents and clears the channel's events.
                val channelEvents = if (eventsByChannelList == null && cachedEvents != null) {
                    cachedEvents.events
                } else {
                    eventsByChannelList
                }
                it.copyWithRawEvents(channelEvents, selectedTime)
            },
            selectedTime.time
        )
    }

    private fun TvGuideChannel<TChannel, TEvent>.copyWithRawEvents(
        eventsList: List<TRawEvent>?,
        selectedTime: Date
    ): TvGuideChannel<TChannel, TEvent> = if (eventsList == null) {
        copy(events = null)
    } else {
        // When no raw event is near the time, the list is replaced by an empty one and no
        // conversion runs.
        val positionOfEventNearestToGivenTime =
            eventsRequester.findNearestRawEventPosition(eventsList, selectedTime)
        val events = if (positionOfEventNearestToGivenTime != null) {
            convertRawEvents(channel, eventsList).orEmpty()
        } else {
            emptyList()
        }
        copy(
            events = events,
            selectedPosition = positionOfEventNearestToGivenTime
        )
    }

    private fun TvGuideChannel<TChannel, TEvent>.copyWithReposition(
        selectedTime: Date
    ): TvGuideChannel<TChannel, TEvent> {
        // The local copy lets the property be smart-cast to non-null.
        val events = events
        return if (events == null) {
            copy(events = null)
        } else {
            copy(
                selectedPosition = eventsRequester.findNearestEventPosition(
                    events,
                    selectedTime
                )
            )
        }
    }

    // Grows the guide only when the list has more channels than the state. The first currentSize
    // entries are kept as they are, and each added channel starts with null events and no selected
    // position. Example: a state with 3 channels and a list of 5 yields the 3 kept entries plus 2
    // new ones. Equal or smaller lists return the given state unchanged.
    private fun addNewChannels(
        listState: ItemsListState<TChannel>,
        guideState: TvGuideState<TChannel, TEvent>
    ): TvGuideState<TChannel, TEvent> {
        val currentSize = guideState.items.size
        val newListSize = listState.items.size
        return if (newListSize > guideState.items.size) {
            @Suppress("UNCHECKED_CAST")
            val channels = (guideState.items + listState.items.takeLast(newListSize - guideState.items.size))
                .mapNotNull { it as? TChannel }
            TvGuideState(
                channels.mapIndexed { i, channel ->
                    if (currentSize > 0 && i < currentSize) {
                        guideState.items[i]
                    } else {
                        TvGuideChannel<TChannel, TEvent>(channel, null, null)
                    }
                },
                selectedTimeState.value.time,
                listState.isLoading
            )
        } else {
            guideState
        }
    }

    companion object {
        /**
         * Fetching starts once the selected time is within this distance of a loaded time edge.
         */
        const val TIME_DIFF_TO_MAKE_FETCH = 6 * 3600 * 1000L // 6 hours * 3600 seconds in hour * 1000 msec in sec
        /**
         * Added beyond the requested edge so the next request reaches past it.
         */
        const val TIME_SHIFT_TO_REQUEST = 3600 * 1000L // 1 hour shift * 3600 seconds in hour * 1000 msec in sec
    }
}
