/*
 * Serves TV guide (EPG) events per channel, loading time windows from the events API and holding
 * them in an in-memory EventsCache and in EventsDbCache. Most window lookups go through a lazily
 * built EventsCacheFetcher, which gets loadChannelEvents as its network loader and shares both
 * caches with this class. clear and invalidateChannelEpg reset the same caches the fetcher reads.
 * Event details are built by combining the event DTO with channel, catch-up blackout and program
 * data. Current-event info is re-resolved once per minute from NTP time.
 */
package by.a1.common.content.events

import android.os.Parcelable
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.createWatchAvailabilityParams
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.content.events.db.EventsDbCache
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.programs.ProgramsRepository
import by.a1.common.guide.core.EventsCache
import by.a1.common.guide.core.EventsCacheFetcher
import by.a1.common.guide.core.EventsRequester
import by.a1.common.guide.core.MinimaxDates
import by.a1.common.guide.core.data.EventsParams
import by.a1.common.guide.core.data.IntervalWithEvents
import by.a1.common.guide.core.data.TvGuideState
import by.a1.common.helpers.time.Ntp
import com.talnemex.kotlin.extensions.coroutine.flowInterval
import com.talnemex.utils.LogTv
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.parcelize.Parcelize
import toothpick.InjectConstructor

@InjectConstructor
class EventsRepository(
    configUseCase: ConfigUseCase,
    private val blackoutsRepository: BlackoutsRepository,
    private val channelsRepository: ChannelsRepository,
    private val programsRepository: ProgramsRepository,
    private val networkInfoCache: NetworkInfoCache,
    private val ntp: Ntp,
    private val eventsDbCache: EventsDbCache,
    private val apiProvider: ApiProvider,
) : EventsRequester<RawEventItem, ProgramEventItem, ShortChannelItem> {

    /**
     * Tells the cache how to find each event's time span. The same instance is handed to the
     * fetcher and reset by clear and invalidateChannelEpg, so all three see the same data.
     */
    private val cache = EventsCache<RawEventItem>(
        { item -> item.startAt },
        { item -> item.endAt },
    )

    /**
     * The load window bounds are computed once, on first access, from the local clock and the
     * configured numbers of days backward and forward. They are not recomputed afterwards.
     */
    private val eventsFetcher by lazy {
        EventsCacheFetcher(
            ::loadChannelEvents,
            Day.fromTime(Date())
                .copyOffsetWithMiddleOfTheDay(-configUseCase.genericConfig.epgPageDaysBackward)
                .startAt
                .time,
            Day.fromTime(Date())
                .copyOffsetWithMiddleOfTheDay(configUseCase.genericConfig.epgPageDaysForward)
                .endAt
                .time,
            cache,
            eventsDbCache
        )
    }

    /**
     * Each access asks apiProvider for a service on the AUTH_CACHE client, so callers get a fresh
     * reference every time.
     */
    private val api: EventsApiInterface
        get() = apiProvider.createService(
            EventsApiInterface::class.java,
            ClientType.AUTH_CACHE
        )

    private suspend fun getEpgByTime(
        channelId: String,
        region: String? = null,
        start: String,
        end: String
    ): List<RawEventItem> {
        // Returned by both catch blocks, so callers of this method get an empty list rather than
        // an error.
        val fallback = listOf<RawEventItem>()
        return try {
            // The inner catch logs any Exception. The outer catch handles Throwables that are not
            // Exceptions (Errors), which yield the empty list without logging.
            try {
                api.getEpgByTime(channelId, region, start, end).data.map { RawEventItem.fromDto(it) }
            } catch (error: Exception) {
                error.printStackTrace()
                LogTv.error("EpgLoad", "load error epg start => $start, end-> $end, error => $error")
                fallback
            }
        } catch (error: Throwable) {
            fallback
        }
    }

    /**
     * Loading when there is no data or the loaded interval does not contain time. Otherwise the
     * result is Loaded with the first event covering time, or Unavailable when the interval is
     * loaded but has a gap at time.
     */
    internal fun getEpgInfo(events: IntervalWithEvents<RawEventItem>?, time: Long): EpgInfo {
        return when {
            events != null && events.interval?.containsMillis(time) == true -> {
                val event = events.events.find { isCurrent(it, time) }
                if (event == null) EpgInfo.Unavailable else EpgInfo.Loaded(event)
            }

            else -> EpgInfo.Loading
        }
    }

    /**
     * Both ends are inclusive. At a boundary where one event ends and the next starts, both match,
     * and callers using find take the earlier one in list order.
     */
    private fun isCurrent(item: RawEventItem, currentTime: Long = ntp.getCurrentTime()): Boolean =
        item.startAt.time <= currentTime && item.endAt.time >= currentTime

    /**
     * Passed to EventsCacheFetcher as its loader, so every cache miss ends up here.
     */
    internal suspend fun loadChannelEvents(params: EventsParams): List<RawEventItem> {
        return loadChannelEventsFromNetwork(params)
    }

    /**
     * endsAfter becomes the request start and startsBefore the request end, so the request covers
     * events that overlap the params window. The region comes from the cached network info and may
     * be null.
     */
    private suspend fun loadChannelEventsFromNetwork(params: EventsParams): List<RawEventItem> {
        val from = params.endsAfter
        val to = params.startsBefore
        val region = networkInfoCache.get().regionUid

        return coroutineScope {
            shortEventsByDay(params.channelId, toIsoString(from), toIsoString(to), region)
        }
    }

    internal suspend fun shortEventsByDay(
        channelId: String,
        from: String,
        to: String,
        region: String? = null
    ): List<RawEventItem> {
        // Blackouts are fetched before the EPG request so that each event is built with its
        // catch-up blackout intervals. Errors from either call propagate to the caller.
        val blackouts = blackoutsRepository.getCatchupBlackoutIntervals(channelId)

        val response = api.getEpgByTime(
            channelId,
            region,
            from,
            to
        )

        return response.data.map {
            RawEventItem.fromDto(
                it,
                blackouts
            )
        }
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. Output is
     * UTC with a literal Z, for example Date(0) gives "1970-01-01T00:00:00Z".
     */
    internal fun toIsoString(date: Date): String =
        with(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)) {
            timeZone = TimeZone.getTimeZone("UTC")
            format(date)
        }

    /**
     * Clears memory first, then the database.
     */
    suspend fun clear() {
        cache.clearCache()
        eventsDbCache.clear()
    }

    override fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, List<RawEventItem>?>> {
        return eventsFetcher.eventsAroundTimeFlow(channelsIds, time)
    }

    override suspend fun fetchEvents(channelsIds: List<String>, time: Date) {
        eventsFetcher.fetchEventsAroundTime(channelsIds, time)
    }

    /**
     * First looks for an event with start <= selected < end. Failing that, it takes the event
     * whose start or end is closest. For example, with [10,20] and [30,40] and a selected time of
     * 24, the distances are 4 and 6, giving index 0. Ties keep the earlier index, and an empty
     * list returns null.
     */
    override fun findNearestEventPosition(
        events: List<ProgramEventItem>,
        selectedTime: Date
    ): Int? {
        return (events
            .withIndex()
            .find { value ->
                value.value.info.startAt.time <= selectedTime.time && value.value.info.endAt.time > selectedTime.time
            }
            ?: events.withIndex()
                .minByOrNull { indexedValue ->
                    min(
                        abs(selectedTime.time - indexedValue.value.info.startAt.time),
                        abs(selectedTime.time - indexedValue.value.info.endAt.time)
                    )
                })
            ?.index
    }

    override fun findNearestRawEventPosition(events: List<RawEventItem>, selectedTime: Date): Int? {
        return eventsFetcher.getNearestEventPosition(events, selectedTime)
    }

    override suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date
    ): IntervalWithEvents<RawEventItem>? {
        return eventsFetcher.getChannelEventsAroundTime(channelId, time)
    }

    /**
     * Event details are loaded first because the three parallel requests need their channel and
     * program ids. If any of them fails, coroutineScope cancels the others and rethrows.
     */
    suspend fun getEvent(eventId: String): EventDetailsItem = run {
        // Any failure here propagates before the parallel requests start.
        val eventDto = api.getEventDetails(eventId).data

        // The destructuring order matches the Triple order: channel, blackouts, program.
        val (channel, blackouts, program) = coroutineScope {
            val channel = async { channelsRepository.get(eventDto.channelId) }
            val blackouts = async {
                blackoutsRepository.getCatchupBlackoutIntervals(
                    eventDto.channelId
                )
            }
            val program = async {
                programsRepository.getProgram(
                    eventDto.programId
                )
            }
            Triple(channel.await(), blackouts.await(), program.await())
        }

        // now is taken from NTP time, so the event's status comes from the synchronized clock
        // rather than the device clock.
        val eventItem = ProgramEventItem.fromDto(
            dto = eventDto,
            blackouts = blackouts,
            catchupPeriod = channel.info.catchupPeriod,
            channelName = channel.info.name,
            channelLogoUrl = channel.info.logoUrl,
            now = Date(ntp.getCurrentTime())
        )

        val playableId = ContentIdentity.event(id = eventItem.id)
        val playableContent = PlayableContentInfo.fromChannelEvent(
            channelDetails = channel,
            event = eventItem
        )
        val playableInfo = channel.playableInfo

        // A CATCHUP event gets its own params, and free is true only when the channel's
        // distribution equals DISTRIBUTION_FREE. A CURRENT event reuses the channel's params, and
        // any other type gets null.
        val actionsParams = when (eventItem.info.type) {
            EventType.CATCHUP -> createWatchAvailabilityParams(
                contentIdentity = playableId,
                parentId = eventDto.channelId,
                playableType = PlayableContent.Type.CATCHUP,
                free = channel.distribution == DISTRIBUTION_FREE,
                ratingDtos = eventDto.certificationRatings,
                isErotic = eventItem.isErotic
            )

            EventType.CURRENT -> channel.watchAvailabilityParams
            else -> null
        }

        // availableCatchups and futureEvents are always empty in the result built here.
        EventDetailsItem(
            info = eventItem,
            availableCatchups = emptyList(),
            futureEvents = emptyList(),
            program = program,
            catchupPlayableInfo = playableContent,
            channelPlayableInfo = playableInfo,
            watchAvailabilityParams = actionsParams
        )
    }

    /**
     * Reads only the database cache around the current NTP time and makes no network request. An
     * empty list is returned when nothing is cached.
     */
    suspend fun getEventsByChannel(channel: ShortChannelItem): List<ProgramEventItem> {
        val now = Date(ntp.getCurrentTime())

        val events = eventsDbCache.getChannelEventsAroundTime(channel.id, now)?.events ?: listOf()

        return events.map { rawEvent ->
            ProgramEventItem.fromRaw(
                raw = rawEvent,
                channel = channel,
                now = now
            )
        }
    }

    suspend fun getEventsByProgram(eventId: String, channelId: String): List<ProgramEventItem> {
        // Channel, blackouts and region are fetched in parallel, and the list request waits for
        // all of them because it needs the region.
        val (channel, blackouts, region) = coroutineScope {
            val channel = async { channelsRepository.get(channelId) }
            val blackouts = async { blackoutsRepository.getCatchupBlackoutIntervals(channelId) }
            val region = async { networkInfoCache.get().regionUid }
            Triple(channel.await(), blackouts.await(), region.await())
        }
        val eventsDto = api.getEventsByProgram(eventId, channelId, region).data

        val nowDate = Date(ntp.getCurrentTime())

        // All events share one NTP timestamp and are returned sorted by startAt.
        return eventsDto
            .map { dto ->
                ProgramEventItem.fromDto(
                    dto = dto,
                    blackouts = blackouts,
                    catchupPeriod = channel.info.catchupPeriod,
                    channelName = channel.info.name,
                    channelLogoUrl = channel.info.logoUrl,
                    now = nowDate
                )
            }
            .sortedBy { it.startAt }
    }

    /**
     * The raw events are loaded eagerly when this is called. The returned flow emits a single
     * AllEvents and computes now at collection time, so each collection derives event status from
     * the time of that collection.
     */
    suspend fun getEventsByTime(
        channel: ShortChannelItem,
        from: Date,
        to: Date
    ): Flow<AllEvents> {
        val events = getOrLoadEventsByInterval(
            channelId = channel.id,
            from = from,
            to = to
        )
        return suspend {
            val now = Date(ntp.getCurrentTime())
            AllEvents(
                events.map { rawEvent ->
                    ProgramEventItem.fromRaw(
                        raw = rawEvent,
                        channel = channel,
                        now = now
                    )
                }
            )
        }.asFlow()
    }

    suspend fun getOrLoadEventsByInterval(
        channelId: String,
        from: Date,
        to: Date
    ): List<RawEventItem> {
        // Throws IllegalArgumentException when to is before from. Equal bounds are accepted, and a
        // null result from the fetcher becomes an empty list.
        require(to >= from) { "'to' should be greater or equal 'from'" }
        return eventsFetcher.getOrLoadEventsByInterval(channelId, from, to) ?: emptyList()
    }

    /**
     * Invalidates the database entry first, then the in-memory one.
     */
    suspend fun invalidateChannelEpg(channelId: String) {
        eventsDbCache.invalidateChannelEpg(channelId)
        cache.invalidateChannel(channelId)
    }

    /**
     * Channels whose events are null or empty are skipped in both folds. For example, with A
     * running 08:00-09:00 … 22:00-23:00 and B running 07:30-08:30 … 21:00-22:30, the latest first
     * event bounds are (08:00, 09:00) and the earliest last event bounds are (21:00, 22:30).
     */
    override fun minimaxTimeEdges(state: TvGuideState<ShortChannelItem, ProgramEventItem>): MinimaxDates {
        // Earliest bounds of the last event among all channels
        val minTimeEdges = state.items.fold(
            Pair(Date(Long.MAX_VALUE), Date(Long.MAX_VALUE))
        ) { acc, channel ->
            channel.events?.let { events ->
                if (events.isEmpty()) return@let acc
                val last = events.last()
                Pair(
                    minOf(last.startAt, acc.first),
                    minOf(last.endAt, acc.second)
                )
            } ?: acc
        }

        // Latest bounds of the first event among all channels
        val maxTimeEdges = state.items.fold(
            Pair(Date(0L), Date(0L))
        ) { acc, channel ->
            channel.events?.let { events ->
                if (events.isEmpty()) return@let acc
                val first = events.first()
                Pair(
                    maxOf(first.startAt, acc.first),
                    maxOf(first.endAt, acc.second)
                )
            } ?: acc
        }

        // A start still at epoch 0 means no channel had events, so default MinimaxDates are
        // returned.
        if (maxTimeEdges.first.time == 0L)
            return MinimaxDates()
        // Arguments are passed as latest first end, latest first start, earliest last start,
        // earliest last end.
        return MinimaxDates(
            maxTimeEdges.second,
            maxTimeEdges.first,
            minTimeEdges.first,
            minTimeEdges.second,
        )
    }

    /**
     * Maps each channel's cached interval through getEpgInfo at the given time. The second lambda
     * is true for a channel whose entry is absent or still Loading.
     */
    suspend fun observeAndFetchEpgInfoByTime(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, EpgInfo?>> =
        eventsFetcher.observeAndFetchTransformedInfoByTime(
            channelsIds,
            time,
            ::getEpgInfo,
            { channelId, result -> result[channelId].let { it == null || it == EpgInfo.Loading } }
        )

    fun observeAndFetchCurrentEvents(channelsIds: List<String>): Flow<Map<String, EpgInfo?>> {
        // Returns a single empty map without starting the timer.
        if (channelsIds.isEmpty()) return flowOf(emptyMap())
        // On each 60,000 ms tick, the NTP time is read again and flatMapLatest cancels the
        // previous observation before starting the next.
        return flowInterval(TimeUnit.SECONDS.toMillis(60L), 0L)
            .flatMapLatest { observeAndFetchEpgInfoByTime(channelsIds, Date(ntp.getCurrentTime())) }
    }

    /**
     * Parcelize generates the Parcelable implementation from the items property.
     */
    @Parcelize
    data class AllEvents(val items: List<ProgramEventItem>) : Parcelable

    companion object {
        /**
         * Compared with channel.distribution in getEvent to set the free flag for catch-up params.
         */
        private const val DISTRIBUTION_FREE = "free"
    }
}
