/*
 * Builds a stream of TV guide grid states by joining a pluggable channel-list stream with
 * programme events for the channels on screen. Setting a channel-list interactor restarts the
 * pipeline in interact. Each list state becomes a grid with no events. While list scrolling is
 * idle, the visible slice of channels is looked up in EventsCache, and a fetch starts once
 * timeline scrolling is idle. The UI callbacks feed BehaviorSubjects that drive every
 * recomputation, and the selected time is used both for the event lookup and for the state's
 * selectedTimestamp.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.LongRange
import rx.Observable
import rx.subjects.BehaviorSubject

class ObserveTvGuideStateInteractor<TChannel : WithId, TEvent : WithId, TRawEvent : WithId>(
    private val eventsCache: EventsCache<TRawEvent>,
    private val convertRawEvents: (TChannel, List<TRawEvent>) -> List<TEvent>,
    loadEventsInteractor: SingleInteractor<List<TRawEvent>, EventsParams>,
    daysBackward: Int,
    daysForward: Int
) : ObservableInteractor<TvGuideState<TChannel, TEvent>, NoParams> {
    /**
     * Computed once at construction and never moved, so a long-lived instance keeps the window of
     * the day it was built. It starts at the day start daysBackward days back and ends at the day
     * start daysForward + 1 days ahead.
     */
    private val timeRange = timeRange(daysBackward, daysForward)
    private val cacheFetcher = EventsCacheFetcher(
        loadEventsInteractor,
        eventsCache,
        timeRange.start,
        timeRange.endInclusive
    )
    private val scrollIdleSubject = BehaviorSubject.create(true)
    /**
     * Holds the first and last visible positions; the last one is treated as an exclusive end when
     * slicing channels.
     */
    private val visibleItemsSubject = BehaviorSubject.create(Pair(0, 0))

    /**
     * Starts at the moment of construction until the timeline or a channel reports another time.
     */
    private val selectedTimeSubject = BehaviorSubject.create(Date())
    private val timelineScrollIdleSubject = BehaviorSubject.create(true)

    /**
     * Has no initial value, so interact emits nothing until setChannelsListItemsStateInteractor
     * has been called at least once.
     */
    private val channelsListInteractorChangesSubject = BehaviorSubject.create<Any>()

    private var observeChannelsList: ObservableInteractor<ItemsListState<TChannel>, in NoParams>? = null
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null

    /**
     * Replayed when no interactor is set or when the current one fails.
     */
    private var lastChannelListState = ItemsListState.empty<TChannel>(false)
    private var lastChannelsListSize = 0

    fun setChannelsListItemsStateInteractor(interactor: ObservableInteractor<ItemsListState<TChannel>, in NoParams>) {
        observeChannelsList = interactor
        scrollNearToEndHandler = interactor as? CanHandleScrollNearToEnd
        // Reset so that onScroll asks for no more items until the new list has emitted its size.
        lastChannelsListSize = 0
        channelsListInteractorChangesSubject.onNext(Any())
    }

    override fun interact(params: NoParams): Observable<TvGuideState<TChannel, TEvent>> {
        val observeChannelsListState = channelsListInteractorChangesSubject
            .switchMap {
                val observeChannels = observeChannelsList
                    ?.interact(params)
                    ?.doOnNext { lastChannelListState = it }
                    ?.onErrorReturn {
                        // On error the last items are kept with loading cleared, and that inner
                        // stream then completes.
                        lastChannelListState = lastChannelListState.copy(isLoading = false)
                        lastChannelListState
                    }
                    ?: Observable.just(lastChannelListState)
                return@switchMap mapChannelsList(observeChannels)
            }

        return observeChannelsListState
    }

    private fun mapChannelsList(
        observeChannels: Observable<ItemsListState<TChannel>>
    ): Observable<TvGuideState<TChannel, TEvent>> =
        observeChannels
            .map {
                // Recorded for the near-end check in onScroll.
                lastChannelsListSize = it.items.size
                convertToGridState(it)
            }
            .switchMap { state ->
                observeChannelsToFillEvents(state)
                    .switchMap { channels ->
                        selectedTimeSubject.switchMap { time ->
                            val updatedState = eventsCache
                                .observeEvents(channels.map { it.id })
                                .map { eventsMap -> applyTimeAndEvents(state, eventsMap, time) }
                            // refresh the grid once the fetch for the visible channels has been started
                            fetchEventsWhenIdle(channels, time).switchMap { updatedState }
                        }
                    }
                    .startWith(state)
                    .switchMap { updateSelectedTimestamp(it) }
            }

    /**
     * Channels start with no events and no selected position, and selectedTimestamp 0 until
     * updateSelectedTimestamp restamps the state.
     */
    private fun convertToGridState(listState: ItemsListState<out TChannel>) = TvGuideState<TChannel, TEvent>(
        items = listState.items
            .mapNotNull { it as? TChannel }
            .map { TvGuideChannel<TChannel, TEvent>(it, null, null) },
        selectedTimestamp = 0,
        isLoading = listState.isLoading
    )

    /**
     * Emits false at once so events are observed right away, then true a single time when the
     * timeline is idle, starting the fetch for this channel set and time.
     */
    private fun fetchEventsWhenIdle(
        channels: List<TChannel>,
        channelStartTime: Date
    ): Observable<Boolean> =
        timelineScrollIdleSubject
            .onBackpressureDrop()
            .filter { it }
            .first()
            .doOnNext {
                cacheFetcher.fetchEventsAroundTime(channels.map { c -> c.id }, channelStartTime)
            }
            .startWith(false)

    /**
     * Each change of the selected time restamps the same grid state without recomputing events.
     */
    private fun updateSelectedTimestamp(state: TvGuideState<TChannel, TEvent>) = selectedTimeSubject
        .onBackpressureDrop()
        .map { state.copy(selectedTimestamp = it.time) }

    private fun applyTimeAndEvents(
        state: TvGuideState<TChannel, TEvent>,
        eventsByChannel: Map<String, List<TRawEvent>>,
        selectedTime: Date
    ) = state.copy(
        items = state.items.map {
            copyWithEvents(
                channel = it,
                eventsList = eventsByChannel[it.channel.id]
                    ?: emptyList<TRawEvent>().takeIf { !timeRange.contains(selectedTime.time) },
                selectedTime = selectedTime
            )
        }
    )

    private fun copyWithEvents(
        channel: TvGuideChannel<TChannel, TEvent>,
        eventsList: List<TRawEvent>?,
        selectedTime: Date
    ) = eventsList?.let {
        channel.copy(
            events = convertRawEvents(channel.channel, eventsList),
            selectedPosition = eventsCache.findNearestEventPosition(eventsList, selectedTime)
        )
    } ?: channel

    private fun observeChannelsToFillEvents(state: TvGuideState<TChannel, TEvent>): Observable<List<TChannel>> =
        if (state.isLoading) {
            Observable.just(emptyList())
        } else {
            val channels = state.items.map { it.channel }
            Observable.combineLatest(
                scrollIdleSubject.onBackpressureLatest().distinctUntilChanged(),
                visibleItemsSubject.onBackpressureLatest().distinctUntilChanged()
            ) { isIdle, range ->
                val first = max(range.first, 0)
                val last = min(range.second, channels.size)
                when {
                    !isIdle -> emptyList()
                    first < last -> channels.subList(first, last)
                    else -> emptyList()
                }
            }
        }

    fun onScroll(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // For example, with 20 items and last visible 18, 20 - 18 = 2 <= 2 triggers the handler,
        // while 17 does not. It fires on every scroll report inside that zone.
        if (lastChannelsListSize > 0 && lastChannelsListSize - lastVisiblePosition <= INCREMENTAL_LOADING_OFFSET) {
            scrollNearToEndHandler?.handleScrollNearToEnd()
        }
        visibleItemsSubject.onNext(Pair(firstVisiblePosition, lastVisiblePosition))
    }

    fun onScrollStateChanged(idle: Boolean) {
        scrollIdleSubject.onNext(idle)
    }

    /**
     * Shares the selected time with onTimelineScrolledTo, so either one re-runs the event lookup
     * and the restamping.
     */
    fun onChannelScrolledToEvent(eventStartTime: Date) {
        selectedTimeSubject.onNext(eventStartTime)
    }

    fun onTimelineScrolledTo(time: Date) {
        selectedTimeSubject.onNext(time)
    }

    fun onTimelineScrollStateChanged(idle: Boolean) {
        timelineScrollIdleSubject.onNext(idle)
    }

    companion object {
        private const val INCREMENTAL_LOADING_OFFSET = 2

        fun timeRange(daysBackward: Int, daysForward: Int): LongRange {
            val currentTime = System.currentTimeMillis()
            val startTime = TvGuideUtils.getDayStartTime(-daysBackward, currentTime)
            // The end is the start of the day after the last forward day, and this instant is
            // included, because the range is closed.
            val endTime = TvGuideUtils.getDayStartTime(daysForward + 1, currentTime)
            return startTime..endTime
        }
    }
}
