/*
 * Builds the channel detail screen state as one flow, combining channel details, per-day program
 * events with reminder flags, an optional stream, watch availability and favorite status. Channel
 * details are loaded once with EPG fields when the player is already on this channel, and
 * otherwise followed through a repository flow. Each details emission sends the channel's stream
 * qualities to the stream request and its id to the availability observer. Events load per
 * requested day range and are merged into a saved list, so days loaded earlier stay loaded.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.PlayerController
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import java.util.Date

@InjectConstructor
class ObserveChannelDetailsState(
    private val getEventsByDays: GetEventsByDays,
    val player: PlayerController,
    private val channelsRepository: ChannelsRepository,
    private val favoritesManager: FavoritesManager,
    private val reminderManager: RemindersManagerInterface,
    private val ntp: Ntp,
    private val observeAvailability: ObserveWatchAvailabilityState,
    private val streamRepository: StreamRepository,
) {
    operator fun invoke(
        channelId: String,
        epgDaysFlow: StateFlow<DaysRange>
    ): Flow<ChannelDetailState> {
        // Has no replay, so qualities reach the stream request only while combine is collecting
        // streamsFlow.
        val detailsRequestChannelId = MutableSharedFlow<List<String>?>()
        // Starts as null, and filterNotNull below holds back availability until the first details
        // arrive.
        val requestStreamChannelId = MutableStateFlow<String?>(null)

        val streamsFlow = detailsRequestChannelId
            .distinctUntilChanged()
            .mapLatest {
                // No stream is requested while the player is playing or loading, or when the
                // qualities are null; the result is then null.
                it?.takeIf {
                    !player.isPlaying() && !player.isLoading()
                }?.let {
                    // A failing getStream yields null instead of ending the combined flow.
                    runCatching {
                        streamRepository.getStream(
                            params = StreamRepository.StreamRequestParams(
                                objectId = channelId,
                                type = PlayableContent.Type.CHANNEL,
                                streamQualities = it
                            )
                        )
                    }.getOrNull()
                }
            }
            // combine waits for every source, so start without a stream
            .onStart { emit(null) }

        // Emits null first so combine can build a state before the favorite status is known.
        val isFavoriteFlow = flow<Boolean?> {
            emit(null)
            // isFirstTime lives in the companion, so it is shared by every instance and call, and
            // only the first collection waits DETAILS_REQUEST_DELAY.
            if (isFirstTime) {
                isFirstTime = false
                delay(DETAILS_REQUEST_DELAY)
            }

            favoritesManager.observeFavoriteStatusByIdentity(
                ContentIdentity.channel(
                    channelId
                )
            ).collect { emit(it) }
        }

        // combine emits only after each source has emitted once; the events source does so as soon
        // as details arrive, through the not-loaded list from eventsFlow's onStart.
        return combine(
            streamsFlow,
            channelDetailsFlow(channelId).onEach {
                detailsRequestChannelId.emit(it.info.streamQualities)
                requestStreamChannelId.value = it.id
            }.flatMapLatest { details ->
                eventsFlow(details, epgDaysFlow).map { details to it }
            },
            requestStreamChannelId.filterNotNull().flatMapLatest {
                observeAvailability(it)
            },
            isFavoriteFlow
        ) { stream, (details, events), availability, isFavorite ->
            ChannelDetailState(
                channel = details,
                events = events,
                stream = stream,
                watchAvailability = availability,
                isFavorite = isFavorite
            )
        }.distinctUntilChanged()
    }

    /**
     * Gives the same details and events without the automatic load of today, so only days
     * requested through epgDaysFlow are loaded.
     */
    fun observeEpg(
        channelId: String,
        epgDaysFlow: StateFlow<DaysRange>
    ): Flow<ChannelDetailsItem> = channelDetailsFlow(channelId).flatMapLatest { details ->
        eventsFlow(details, epgDaysFlow, false).map { details.withEvents(it) }
    }

    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }

    private fun eventsFlow(
        channel: ChannelDetailsItem,
        epgDaysFlow: StateFlow<DaysRange>,
        loadToday: Boolean = true
    ): Flow<List<EventsByDay>> {
        val days = getEventsByDays.getDays(catchupPeriod = channel.info.catchupPeriod)
        // If no day is marked as today, nothing is loaded until epgDaysFlow requests a range.
        val today = days.firstOrNull { it.isToday }
        // Every day starts as not loaded and is replaced once its events arrive
        var savedDays = days.map { EventsByDay(it, EventsByDay.isNotLoaded) }
        val requestedDaysFlow = epgDaysFlow
            .filter { it.any() }
            .onStart {
                if (loadToday && today != null) {
                    emit(DaysRange(today, today))
                }
            }
        return requestedDaysFlow
            .map { requestedDays ->
                val loadedDays = getEventsByDays(channel.id, requestedDays)
                // Keeps the order of days and takes each freshly loaded entry over the saved one;
                // e.g. with days A, B, C, loading A gives [A loaded, B, C not loaded], and loading
                // C then gives [A, C loaded, B not loaded].
                savedDays = days.map { day ->
                    loadedDays.firstOrNull { it.day == day }
                        ?: savedDays.first { it.day == day }
                }
                savedDays
            }
            .flatMapLatest { list ->
                eventsIdsWithRemindersFlow(list.flatMap { it.events.orEmpty() }.map { it.info })
                    .map { applyRemindersSet(list, it) }
            }
            .onStart { emit(savedDays) }
            .distinctUntilChanged()
    }

    /**
     * Copies each event with the current NTP time and whether its id is in the reminder set.
     */
    private fun applyRemindersSet(
        list: List<EventsByDay>,
        set: Set<String>
    ): List<EventsByDay> = list.map { eventsByDay ->
        eventsByDay.copy(events = eventsByDay.events?.map { event ->
            event.copyWithValidType(Date(ntp.currentTimeMillis()), set.contains(event.id))
        })
    }

    private fun eventsIdsWithRemindersFlow(events: List<ProgramEventInfoItem>) =
        reminderManager.observeEventsIdsWithReminders(events)

    private fun channelDetailsFlow(channelId: String): Flow<ChannelDetailsItem> =
        suspend { player.observeState().map { it.contentId == channelId }.first() }
            .asFlow()
            .flatMapConcat {
                if (it) {
                    flowOf(channelsRepository.get(channelId, includeEpgFields = true))
                } else {
                    channelsRepository.getFlow(channelId)
                }
            }.distinctUntilChanged()

    companion object {
        // Milliseconds before the first favorite observation starts.
        const val DETAILS_REQUEST_DELAY = 500L
        var isFirstTime = true
    }
}
