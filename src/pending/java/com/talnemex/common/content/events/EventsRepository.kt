/*
 * Serves EPG events for channels by loading each requested span from the network one day per
 * request and keeping the results in a MemoryCache keyed by EventsParams. An EventsCacheFetcher,
 * created on first use, sits on top and covers a fixed day window with a database cache behind it.
 * The fetcher calls back into loadChannelEvents, and the memory cache's loader is
 * loadChannelEventsFromNetwork. Event details and events by program combine one API call with
 * channel, blackout and program lookups that run concurrently. The events that are on now are
 * worked out again every 60 seconds using NTP time.
 */
package com.talnemex.common.content.events

import com.talnemex.common.api.network.NetworkInfoCache
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.events.db.EventsDbCache
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.EpgInfo
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.common.content.programs.ProgramsRepository
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.tv.guide.core.EpgEventsSource
import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.tv.guide.core.EventsCacheFetcher
import com.talnemex.tv.guide.core.TimeEdges
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.EventsState
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import utils.DateParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min

@InjectConstructor
class EventsRepository(
    private val eventsApi: EventsApiInterface,
    configRepository: ConfigRepository,
    internal val blackoutsRepository: BlackoutsRepository,
    internal val channelsRepository: ChannelsRepository,
    internal val programsRepository: ProgramsRepository,
    internal val networkInfoCache: NetworkInfoCache,
    private val ntp: Ntp,
    eventsDbCache: EventsDbCache
) : EpgEventsSource {

    /**
     * Each distinct EventsParams is its own cache entry, and its loader is the per-day network
     * fetch below.
     */
    private val cache =
        MemoryCache<EventsParams, List<RawEventItem>> { loadChannelEventsFromNetwork(it) }

    /**
     * Lazy, so the window edges are taken from the device clock (Date(), not ntp) at first access
     * rather than at construction. For example, with 7 days backward and 3 forward, the window
     * runs from the start of the day 7 days ago to the end of the day 3 days ahead, which is 11
     * days including today.
     */
    private val eventsFetcher by lazy {
        EventsCacheFetcher<RawEventItem>(
            this::loadChannelEvents,
            Day.fromTime(Date())
                .copyWithDaysOffset(-configRepository.baseConfig.epgPageDaysBackward).startAt.time,
            Day.fromTime(Date())
                .copyWithDaysOffset(configRepository.baseConfig.epgPageDaysForward).endAt.time,
            EventsCache<RawEventItem>({ it.startAt }, { it.endAt }),
            eventsDbCache
        )
    }

    /**
     * Both ends are inclusive, so at the instant one event ends and the next starts, both count as
     * current.
     */
    private fun isCurrent(rawEventItem: RawEventItem, time: Long = ntp.currentTimeMillis()) =
        rawEventItem.startAt.time <= time && rawEventItem.endAt.time >= time

    /**
     * Returns Loading when there is no data or its interval does not cover time. Returns Loaded
     * with the first covering event when one exists. Returns Unavailable when the interval covers
     * time but no event does, for example a gap in the schedule.
     */
    internal fun getEpgInfo(data: IntervalWithEvents<RawEventItem>?, time: Long): EpgInfo {
        return if (data?.interval?.contains(time) == true) {
            val currentEvent = data.events.firstOrNull { isCurrent(it, time) }
            if (currentEvent != null) EpgInfo.Loaded(currentEvent) else EpgInfo.Unavailable
        } else {
            EpgInfo.Loading
        }
    }

    private suspend fun loadChannelEvents(params: EventsParams) =
        cache.get2(params)

    /**
     * Issues one request per calendar day in params.from..to, all in parallel on IO, and
     * concatenates the results in day order. For example, from Monday 22:00 to Wednesday 01:00
     * makes three requests. Each day is requested by its middle-of-day moment. If any request
     * fails, coroutineScope cancels the others and the whole load fails.
     */
    private suspend fun loadChannelEventsFromNetwork(params: EventsParams): List<RawEventItem> {
        val dayFirst = Day.fromTime(params.from)
        val dayLast = Day.fromTime(params.to)
        val regionUid = NetworkInfoCache.get().regionUid
        return coroutineScope {
            dayFirst.rangeTo(dayLast).map { day ->
                async(Dispatchers.IO) {
                    shortEventsByDay(
                        params.channelId,
                        day.middleOfTheDay,
                        regionUid
                    )
                }
            }
                .awaitAll()
                .flatten()
        }
    }

    /**
     * Blackout intervals are fetched before every daily request and applied to each mapped event.
     * Only the date part of day is sent to the API.
     */
    internal suspend fun shortEventsByDay(
        channelId: String,
        day: Date,
        regionUid: String? = null
    ): List<RawEventItem> {
        val blackouts = blackoutsRepository.getCatchupBlackoutIntervals(channelId)
        return eventsApi.shortEventsByDay(channelId, DateParser.formatDateOnly(day), regionUid)
            .data
            .map { RawEventItem.fromDto(it, blackouts) }
    }

    override fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ) = eventsFetcher.eventsAroundTimeFlow(channelsIds, time)

    override suspend fun fetchEvents(channelIds: List<String>, time: Date) {
        eventsFetcher.fetchEvents(channelIds, time)
    }

    /**
     * Events that are running are matched half-open, [start, end). With no running event, the one
     * whose start or end is nearest wins, and minByOrNull keeps the first on ties. For example, at
     * 10:05, an event ending at 10:00 beats one starting at 10:30. An empty list gives null.
     */
    override fun findNearestEventPosition(events: List<ProgramEventItem>, selectedTime: Date): Int? {
        val time = selectedTime.time
        // Prefer the event running at the selected time, otherwise the one with the closest edge
        return events.withIndex().let { list ->
            list.firstOrNull { it.value.info.startAt.time <= time && it.value.info.endAt.time > time }?.index
                ?: list.minByOrNull { min(abs(time - it.value.info.startAt.time), abs(time - it.value.info.endAt.time)) }?.index
        }
    }

    override fun findNearestRawEventPosition(
        events: List<RawEventItem>,
        selectedTime: Date
    ) = eventsFetcher.findNearestRawEventPosition(events, selectedTime)

    override suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date
    ) = eventsFetcher.getChannelEventsAroundTime(channelId, time)

    suspend fun getEvent(eventId: String): EventDetailsItem {
        // The details are needed first because they supply the channelId and programId for the
        // three lookups below.
        val eventDto = eventsApi.getEventDetails(eventId).data
        val (
            channel,
            blackouts,
            programInfo
        ) = coroutineScope {
            // These three lookups run concurrently, and a failure in one cancels the rest.
            val channel =
                async { channelsRepository.get(eventDto.channelId) }
            val blackouts =
                async { blackoutsRepository.getCatchupBlackoutIntervals(eventDto.channelId) }
            val programInfo =
                async { programsRepository.getProgram(eventDto.programId) }
            Triple(channel.await(), blackouts.await(), programInfo.await())
        }

        // NTP time, not the device clock, is passed as the current time used when building the
        // item.
        val currentTime = Date(ntp.currentTimeMillis())
        val eventItem = ProgramEventItem.fromDto(
            eventDto,
            blackouts,
            channel.info.catchupPeriod,
            channel.info.name,
            channel.info.logo,
            currentTime
        )

        return EventDetailsItem(
            eventItem = eventItem,
            similarContent = emptyList(),
            reviews = emptyList(),
            program = programInfo,
            playableContentInfo = PlayableContentInfo.fromChannelEvent(channel, eventItem),
            playableInfo = channel.playableInfo
        )
    }

    suspend fun getEventsByProgram(
        programId: String,
        channelId: String
    ): List<ProgramEventItem> {
        // Same concurrent pattern. Here the region comes from the injected networkInfoCache
        // instance.
        val (channel, blackouts, regionUid) = coroutineScope {
            val channel = async { channelsRepository.get(channelId) }
            val blackouts =
                async { blackoutsRepository.getCatchupBlackoutIntervals(channelId) }
            val regionUid = async { networkInfoCache.get().regionUid }
            Triple(channel.await(), blackouts.await(), regionUid.await())
        }

        val eventsByProgram =
            eventsApi.getEventsByProgram(programId, channelId, regionUid).data
        val currentDate = Date(ntp.currentTimeMillis())
        // Results are ordered by start time, whatever order the API returned them in.
        return eventsByProgram
            .map {
                ProgramEventItem.fromDto(
                    it,
                    blackouts,
                    channel.info.catchupPeriod,
                    channel.info.name,
                    channel.info.logo,
                    currentDate
                )
            }
            .sortedBy { it.startAt.time }
    }

    suspend fun getOrLoadEventsByInterval(channelId: String, from: Date, to: Date): List<RawEventItem> {
        // A reversed interval throws IllegalArgumentException before any fetch happens.
        require(to >= from) {
            "'to' should be greater or equal 'from'"
        }
        // Keeps only events that strictly overlap the interval, so an event ending exactly at from
        // or starting exactly at to is dropped. A null result from the fetcher becomes an empty
        // list.
        return eventsFetcher.getOrLoadEventsByInterval(channelId, from, to)
            ?.filter { it.startAt.before(to) && it.endAt.after(from) }.orEmpty()
    }

    override fun minimaxTimeEdges(state: EventsState): TimeEdges {
        // Across all channels, takes the earliest start and earliest end among each channel's
        // first event. Channels with null or empty events leave the accumulator unchanged.
        val minStart: Pair<Date, Date> =
            state.channels.fold(Date(Long.MAX_VALUE) to Date(Long.MAX_VALUE)) { (minStartAt, minEndAt), intervalWrapper ->
                intervalWrapper.events?.takeIf { it.isNotEmpty() }?.first()?.run {
                    minOf(startAt, minStartAt) to minOf(endAt, minEndAt)
                } ?: (minStartAt to minEndAt)
            }
        // Takes the latest start and latest end among each channel's last event, starting from the
        // epoch.
        val endAt = state.channels.fold(Date(0) to Date(0)) { (maxStartAt, maxEndAt), intervalWrapper ->
            intervalWrapper.events?.takeIf { it.isNotEmpty() }?.last()?.run {
                maxOf(startAt, maxStartAt) to maxOf(endAt, maxEndAt)
            } ?: (maxStartAt to maxEndAt)
        }

        // A start still at 0 means no channel had any events, so default edges are returned.
        // Otherwise, top is the latest end, bottom the latest start, and the start and end edges
        // come from the earliest first event.
        return if (endAt.first.time != 0L) {
            TimeEdges(
                topBounds = endAt.second,
                bottomBounds = endAt.first,
                startEdge = minStart.first,
                endEdge = minStart.second
            )
        } else {
            TimeEdges()
        }
    }

    /**
     * No channels gives a single empty map. Otherwise a 60-second ticker fires immediately and
     * then every minute. On each tick, transformLatest cancels the previous observation and
     * restarts it with fresh NTP time.
     */
    fun observeAndFetchCurrentEvents(channelsIds: List<String>) = if (channelsIds.isEmpty())
        flowOf(emptyMap())
    else
        ticker(
            TimeUnit.SECONDS.toMillis(60),
            initialDelayMillis = 0
        ).consumeAsFlow()
            .transformLatest {
                emitAll(observeAndFetchEpgInfoByTime(channelIds = channelsIds, time = Date(ntp.currentTimeMillis())))
            }

    /**
     * getEpgInfo maps each channel's interval to its status. A channel is treated as still needing
     * data when its entry is absent or still Loading.
     */
    suspend fun observeAndFetchEpgInfoByTime(channelIds: List<String>, time: Date): Flow<Map<String, EpgInfo>> =
        eventsFetcher.observeAndFetchByTime(channelIds, time, this::getEpgInfo) { id, map ->
            map[id].let { it == null || it == EpgInfo.Loading }
        }
}
