/*
 * Builds the reactive state of a channel details screen from the channel item, per-day programme
 * events, a stream request, favorite status and watch availability. invoke rebuilds the combined
 * state through flatMapLatest whenever a distinct channel item arrives. eventsFlow first asks for
 * today only and falls back to all days when today is empty. It then merges results into an
 * accumulated per-day list. The companion flag isFirstTime is shared by all instances.
 * restartWatchAvailability re-runs the availability query inside flows built by this instance's
 * invoke.
 */
package by.a1.common.content.channels

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.stream.StreamRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import com.talnemex.kotlin.extensions.coroutine.eventFlow

@InjectConstructor
class ObserveChannelDetailsState(
    private val getEventsByDays: GetEventsByDays,
    private val channelsRepository: ChannelsRepository,
    private val favoritesManager: FavoritesManager,
    private val observeAvailability: ObserveNewWatchAvailabilityState,
    private val streamRepository: StreamRepository,
) {

    companion object {
        /**
         * Shared by every instance: the first favorites flow to start clears it, so only that flow
         * waits DETAILS_REQUEST_DELAY milliseconds.
         */
        var isFirstTime = true
        const val DETAILS_REQUEST_DELAY = 500L
    }

    private fun channelDetailsFlow(channelId: String): Flow<ChannelDetailsItem> {
        // Equal repeated items are dropped so downstream flatMapLatest pipelines are not restarted
        // for nothing.
        return channelsRepository.getFlow(channelId).distinctUntilChanged()
    }

    private fun eventsFlow(
        channelDetails: ChannelDetailsItem,
        epgDaysFlow: StateFlow<DaysRange>,
        withDelay: Boolean = true,
    ): Flow<List<EventsByDay>> {
        // If no day in the catch-up period is today, today is null and loading waits for a
        // non-empty epgDaysFlow value.
        val days = getEventsByDays.getDays(periodItem = channelDetails.info.catchupPeriod)
        val today = days.find { it.isToday() }

        // Accumulator kept across emissions: a day's events are replaced only while they are still
        // null, so data already shown is never overwritten by later results.
        var lastEvents = days.map { EventsByDay(it, EventsByDay.isNotLoaded) }
        // Empty ranges are skipped, so an empty initial StateFlow value triggers no request.
        val awareDaysFlow = epgDaysFlow.filter { !it.isEmpty() }
        val daysFlow = awareDaysFlow.onStart {
            // сначала (при необходимости с задержкой) запрашиваем только сегодняшний день
            if (withDelay) delay(DETAILS_REQUEST_DELAY)
            today?.let { emit(today..today) }
        }

        return daysFlow
            .map {
                // A failed load becomes an empty list, which leaves every day unchanged for this
                // emission.
                val separateDays = runCatching { getEventsByDays(channelDetails, it) }.getOrDefault(emptyList())

                // если за сегодняшний день нет данных, то пробуем загрузить все дни
                var actualDays = separateDays
                val firstDay = actualDays.firstOrNull()
                // Example: the first today..today request returns today with null or empty events,
                // so the whole days list is requested instead.
                if (firstDay != null && firstDay.day == today) {
                    val firstDayEmpty = firstDay.events.isNullOrEmpty()
                    if (firstDayEmpty) {
                        actualDays = runCatching { getEventsByDays(channelDetails, days) }.getOrDefault(emptyList())
                    }
                }

                lastEvents = lastEvents.map { dayEvents ->
                    dayEvents.copy(dayEvents.day, dayEvents.events ?: actualDays.firstOrNull { it.day == dayEvents.day }?.events)
                }
                lastEvents
            }
            .onStart {
                // Emits the not-loaded skeleton at once so placeholders show before the first
                // request finishes.
                emit(lastEvents)
            }
            .distinctUntilChanged()
    }

    private val restartEvent = eventFlow<Unit>()

    /**
     * Asks the availability of the observed channel again.
     */
    fun restartWatchAvailability() {
        // Each emission restarts the flatMapLatest over observeAvailability in invoke.
        restartEvent.tryEmit(Unit)
    }

    operator fun invoke(channelId: String, epgDaysFlow: StateFlow<DaysRange>): Flow<ChannelDetailState> {
        // replay = 1 lets streamFlow, subscribed later inside combine, still receive the DRM list
        // emitted in onEach.
        val allowedDrmsFlow = MutableSharedFlow<List<String>?>(replay = 1)
        // mapLatest cancels an in-flight stream request when the DRM list changes; a null list or
        // a failure yields a null stream.
        val streamFlow = allowedDrmsFlow.distinctUntilChanged().mapLatest {
            if (it == null) return@mapLatest null
            runCatching {
                streamRepository.getStream(
                    StreamRepository.StreamRequestParams(
                        channelId,
                        PlayableContent.Type.CHANNEL,
                        it
                    )
                )
            }.getOrNull()
        }
            .onStart { emit(null) } // start with no stream item

        // The leading null lets combine emit before the favorite status arrives.
        val isFavouriteFlow: Flow<Boolean?> =
            flow<Boolean?> {
                emit(null)
                if (isFirstTime) {
                    isFirstTime = false
                    delay(DETAILS_REQUEST_DELAY)
                }
                favoritesManager.observeFavoriteStatusByIdentity(ContentIdentity.channel(channelId))
                    .collect { emit(it) }
            }

        // The stream value is discarded by the combiner, but collecting it runs the stream
        // request. The onStart Unit triggers the first availability query.
        return channelDetailsFlow(channelId)
            .onEach { info ->
                allowedDrmsFlow.emit(info.playableInfo.content.allowedDrms)
            }
            .flatMapLatest { item ->
                combine(
                    streamFlow,
                    eventsFlow(item, epgDaysFlow),
                    restartEvent.onStart { emit(Unit) }
                        .flatMapLatest { observeAvailability(item.playableInfo.toWatchAvailabilityParams()) },
                    isFavouriteFlow
                ) { _, days, availabilityState, isFavorite ->
                    ChannelDetailState(
                        item.copy(
                            isFavorite = isFavorite,
                            eventsByDayList = days
                        ),
                        availabilityState
                    )
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Same events pipeline without the start delay and without favorites, stream or availability.
     */
    fun observeEpg(channelId: String, epgDaysFlow: StateFlow<DaysRange>): Flow<ChannelDetailsItem> {
        return channelDetailsFlow(channelId).flatMapLatest { channel ->
            eventsFlow(channel, epgDaysFlow, false).map { channel.copy(eventsByDayList = it) }
        }
    }

    /**
     * epgDaysFlow.value is read once per channel item, so later range changes are not seen, and
     * each item waits for the previous inner flow to complete.
     */
    fun observeEpgTv(channelId: String, epgDaysFlow: StateFlow<DaysRange>): Flow<List<ProgramEventItem>> {
        return channelDetailsFlow(channelId).flatMapConcat {
            getEventsByDays.invokeAndroidTv(it, epgDaysFlow.value)
        }
    }
}
