/*
 * Builds the details and lists of TV program events by joining raw events from the events
 * repository with channel details, blackout periods, program info and the channel's playable info.
 * Raw events pass through the event mapper with the current NTP time, so time-dependent results
 * use that clock and not the device's. `getEventById` marks blackout overlap and then hands off to
 * `getEventDetails`, which picks the catch-up playable and the watch-availability parameters from
 * the mapped event type. The list methods take the first emission of repository flows, and the
 * period query is bounded by day ranges taken from config.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.events

import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper
import by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromChannelEventMapper
import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem
import by.a1.common.cleanarchitecture.domain.model.content.events.BroadcastTypeItem
import by.a1.common.cleanarchitecture.domain.model.content.events.EventType
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventItem
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContent
import by.a1.common.cleanarchitecture.domain.model.content.programs.ProgramInfoItem
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase

import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single

import toothpick.InjectConstructor

import unnamed.BlackoutsRepository
import unnamed.DayRange
import unnamed.EventDetails
import unnamed.EventsRepository
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.NetworkInfoRepository
import by.a1.common.helpers.time.Ntp
import unnamed.ProgramsInfoRepository
import unnamed.RawEvent
import by.a1.common.cleanarchitecture.network.result.Result.Success

/**
 * Every dependency is a constructor-injected val, and the class keeps no other state, so each call
 * reads the repositories and the NTP clock again.
 */
@InjectConstructor
class EventsUseCase(
    private val eventsRepository: EventsRepository,
    private val channelsUseCase: ChannelsUseCase,
    private val blackoutsRepository: BlackoutsRepository,
    private val programsRepository: ProgramsInfoRepository,
    private val programEventMapper: ProgramEventMapper,
    private val playableContentInfoFromChannelEventMapper: PlayableContentInfoFromChannelEventMapper,
    private val configUseCase: ConfigUseCase,
    private val networkInfoRepository: NetworkInfoRepository,
    private val ntp: Ntp,
) {

    /**
     * Reads the event and that channel's blackouts, rejects an event whose start comes after its
     * end, and builds full details from a copy flagged with the overlap result.
     */
    suspend fun getEventById(eventId: String): EventDetails {
        val event = eventsRepository.getEventById(eventId).first()
        val blackouts = blackoutsRepository.getBlackouts(event.channelId)

        val eventStart = event.startAt.time
        val eventEnd = event.endAt.time
        // An event whose start equals its end passes this check as a zero-length interval.
        if (eventStart > eventEnd) {
            throw RuntimeException("Illegal interval")
        }
        // The event is blacked out when any blackout period overlaps its time span
        val isBlackout = blackouts.any {
            // Both bounds are inclusive, so touching edges count. For example, an event from 10:00
            // to 11:00 and a blackout from 10:50 to 12:00 give 11:00 >= 10:50 and 12:00 >= 10:00,
            // so the event is blacked out.
            eventEnd >= it.startsAt && it.endsAt >= eventStart
        }

        return getEventDetails(event.copy(isBlackout = isBlackout))
    }

    private suspend fun getEventDetails(event: RawEvent): EventDetails {
        val channelId = event.channelId
        val channel = channelsUseCase.loadChannelDetails(channelId, false)
        // `single()` needs exactly one emission from the program-info flow. On `Failure`, an
        // empty-id, non-archivable program with no genres, ratings, people or episodes is used, so
        // the details still build.
        val program = when (val result = programsRepository.getProgramInfo(event.programId).single()) {
            is Success -> result.value
            is Failure -> ProgramInfoItem(
                id = "",
                genres = emptyList(),
                certificationRatings = emptyList(),
                erotic = null,
                directorsList = emptyList(),
                actorsList = emptyList(),
                episodes = emptyList(),
                externalPlayables = null,
                trailerUrl = null,
                archivable = false,
            )
        }

        // The mapper gets the channel's catch-up period and the current NTP time, and the event
        // type checked below comes from its result.
        val programEvent = programEventMapper.toProgramEventItem(
            rawEvent = event,
            catchupPeriod = channel.info.catchupPeriod,
            channelName = channel.info.name,
            channelLogo = channel.info.logoUrl,
            ntpTime = Date(ntp.getTime()),
        )

        val contentId = ContentIdentity.fromString(programEvent.id)

        // Only catch-up events get a playable, built from the channel's playable info with its
        // content replaced. With channel slug "news" and event id "42", the slug becomes
        // "news-event-42". If the channel has no playable info, the result is null.
        val playableInfo = if (programEvent.type == EventType.CATCHUP) {
            channel
                .playableInfo
                ?.let { playableContentInfo ->
                    val playableContent = PlayableContent(
                        contentIdentity = ContentIdentity.fromString(programEvent.id),
                        slug = "${channel.info.slug}-event-${programEvent.id}",
                        contentType = ContentType.PROGRAM_EVENTS,
                        streams = playableContentInfo.content.streams,
                        previewUrl = programEvent.previewUrl,
                        description = null,
                        name = programEvent.name,
                        subtitle = channel.info.name,
                        seasonNumber = null,
                    )
                    playableContentInfo.copy(content = playableContent)
                }
        } else {
            null
        }

        // Achievements and similar contents are always empty here. The live channel playable is
        // passed through whatever the event type.
        return EventDetails(
            programEvent = programEvent,
            achievements = emptyList(),
            similarContents = emptyList(),
            programInfo = program,
            catchUpPlayableInfo = playableInfo,
            liveChannelPlayableInfo = channel.playableInfo,
            watchAvailabilityParams = when (programEvent.info.broadcastType) {
                // Broadcast events get fresh parameters, marked free only when the channel
                // distribution equals "free". Catch-up events reuse the channel's own parameters,
                // and any other type gets none.
                BroadcastTypeItem.BROADCAST -> WatchAvailabilityParams.create(
                    contentId,
                    channelId,
                    ContentType.PROGRAM_EVENTS,
                    channel.distribution == "free",
                    null,
                    programEvent.isErotic,
                )

                BroadcastTypeItem.CATCHUP -> channel.watchAvailabilityParams
                else -> null
            },
        )
    }

    /**
     * Passes the region id as the vendor id, the channel's blackouts, and absolute millisecond
     * bounds built from the config intervals, then returns the repository's first emission.
     */
    suspend fun getEventsInPeriod(
        channelId: String,
        start: Date,
        end: Date,
    ): List<ProgramEventItem> {
        val ip = getNetworkIp()
        val blackouts = blackoutsRepository.getBlackouts(channelId)
        return eventsRepository.getEventsInPeriod(
            channelId = channelId,
            start = start,
            end = end,
            vendorId = ip,
            blackouts = blackouts,
            rangeStart = getRangeStartMillis(),
            rangeEnd = getRangeEndMillis(),
        ).first()
    }

    /**
     * Lists events from the current NTP time on, using only the fields of the short channel item.
     * It loads no channel details and no blackouts.
     */
    suspend fun getChannelEvents(
        channelItem: ShortChannelItem,
    ): List<ProgramEventItem> {
        return eventsRepository.getChannelEvents(
            channelId = channelItem.id,
            rangeStart = Date(ntp.getTime()),
        )
            .first()
            .mapToProgramEvents(channelItem)
    }

    /**
     * Looks events up by slug and channel id with region and blackouts, then loads the channel
     * details once to map every event.
     */
    suspend fun getChannelEventsById(slug: String, channelId: String): List<ProgramEventItem> {
        val ip = getNetworkIp()
        val blackouts = blackoutsRepository.getBlackouts(channelId)
        val events = eventsRepository
            .getChannelEventsBySlug(
                slug = slug,
                channelId = channelId,
                vendorId = ip,
                blackouts = blackouts,
            )
            .first()
        val channel = channelsUseCase.loadChannelDetails(channelId, false)
        // The NTP time is read once, so every event in the list is judged against the same
        // instant.
        val ntpTime = Date(ntp.getTime())
        return events.map {
            programEventMapper.toProgramEventItem(
                rawEvent = it,
                catchupPeriod = channel.info.catchupPeriod,
                channelName = channel.info.name,
                channelLogo = channel.info.logoUrl,
                ntpTime = ntpTime,
            )
        }
    }

    private fun List<RawEvent>.mapToProgramEvents(channel: ShortChannelItem): List<ProgramEventItem> {
        // The clock is read once here for the same reason, keeping all mapped events consistent
        // with one another.
        val ntpTime = Date(ntp.getTime())
        return map {
            programEventMapper.toProgramEventItem(
                rawEvent = it,
                catchupPeriod = channel.catchupPeriod,
                channelName = channel.name,
                channelLogo = channel.logoUrl,
                ntpTime = ntpTime,
            )
        }
    }

    /**
     * A blank region uid, such as "" or "  ", becomes null.
     */
    private suspend fun getNetworkIp(): String? =
        networkInfoRepository
            .getNetworkInfo()
            .regionUid
            .takeIf { it.isNotBlank() }

    /**
     * Shifts today's `DayRange` forward by the configured future interval and takes the end of
     * that range in milliseconds. With an interval of 7, the range is today's plus seven days.
     */
    private fun getRangeEndMillis(): Long {
        val addDays = configUseCase
            .config()
            .tvProgramAvailableFutureInterval
        return DayRange.of(Date(ntp.getTime()))
            .plusDays(addDays)
            .end
            .time
    }

    /**
     * Mirrors the range end: shifts today's `DayRange` back by the configured past interval and
     * takes the start of that range in milliseconds.
     */
    private fun getRangeStartMillis(): Long {
        val backDays = configUseCase
            .config()
            .tvProgramAvailablePastInterval
        return DayRange.of(Date(ntp.getTime()))
            .plusDays(-backDays)
            .start
            .time
    }

    /**
     * Returns a cold flow that emits the given list once and then completes.
     */
    fun createEventsFlow(events: List<RawEvent>, date: Date): Flow<List<RawEvent>> =
        flow {
            emit(events)
        }
}
