/*
 * Builds a stream of player states for a live channel: it emits Loading first, then, for each
 * channel details update, it loads day-grouped events over the catch-up period and merges favorite
 * status, reminder-aware event types, programs in the timeshift window and the event under the
 * playhead into a Ready state. flatMapLatest cancels the previous inner combination whenever the
 * repository emits new details. Two independent one-minute tickers refresh event types and the
 * current event against NTP time. The caller's progress flow is collected separately by the
 * timeshift window flow and the current-event flow.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.items.findLiveCurrentEvent
import by.a1.common.content.events.items.findProgramEvent
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.flowInterval
import com.talnemex.utils.Log
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentChannel(
    private val observeProgramsInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    private val remindersManager: RemindersManagerInterface,
    private val channelsRepository: ChannelsRepository,
    private val favoritesManager: FavoritesManager,
    private val getEventsByDays: GetEventsByDays,
    private val ntp: Ntp,
) {

    /**
     * The progress flow drives the timeshift-dependent parts, and channelId is used both for
     * loading and for the Loading identity.
     */
    operator fun invoke(channelId: String, observeProgress: Flow<PlayerProgress>): Flow<PlayerContentStatus> {
        return channelsRepository.getFlow(channelId)
            .flatMapLatest { details ->
                flow {
                    // A missing catch-up period becomes 0 days before being passed to
                    // getEventsByDays.
                    val catchupPeriod = details.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt() ?: 0

                    // A failure here does not end the flow: the error is logged and the details
                    // are used with the events list they already carry.
                    val updatedDetails = try {
                        details.copy(
                            eventsByDayList = getEventsByDays(details, catchupPeriod, 0)
                        )
                    } catch (e: Exception) {
                        Log.e { "Error events by days => ${e.message}" }
                        details
                    }

                    // emitAll keeps this inner combination running until the repository emits new
                    // details and flatMapLatest replaces it.
                    emitAll(updateChannel(updatedDetails, observeProgress))
                }
            }.map {
                PlayerContentStatus.Ready.Channel(it)
            }.onStart<PlayerContentStatus> {
                // Loading is emitted before the repository produces anything, so observers get a
                // state immediately.
                emit(PlayerContentStatus.Loading(ContentIdentity.channel(channelId)))
            }
    }

    /**
     * combine emits nothing until each of the four flows has emitted at least once.
     */
    private fun updateChannel(content: ChannelDetailsItem, observeProgress: Flow<PlayerProgress>): Flow<ChannelDetailsItem> {
        val eventsByDaysFlow = updateEventsByDayList(content.eventsByDayList)
        val observeProgramsInTimeshiftWindowFlow = observeProgramsInTimeshiftWindow(
            listOfEventsByDay = content.eventsByDayList,
            progressFlow = observeProgress,
        )
        val observeCurrentTimeshiftedEventFlow = observeCurrentTimeshiftedEvent(
            eventsByDays = content.eventsByDayList,
            progressFlow = observeProgress,
        )

        return combine(
            favoritesManager.observeFavoriteStatusByIdentity(ContentIdentity.channel(content.id)),
            eventsByDaysFlow,
            observeProgramsInTimeshiftWindowFlow,
            observeCurrentTimeshiftedEventFlow,
        ) { isFavorite, eventsByDays, timeshiftEvents, currentEvent ->
            val updatedPlayableInfo: PlayableContentInfo = content.playableInfo.let {
                val updatedContent: PlayableContent = it.content.let { content ->
                    content.copy(
                        title = currentEvent?.name ?: content.title,
                        subtitle = currentEvent?.channelName ?: content.subtitle
                    )
                }
                // The rating comes only from the current event, so it becomes null when no event
                // covers the playhead, while title and subtitle fall back to the stored values.
                it.copy(
                    content = updatedContent,
                    ratingItem = currentEvent?.ratingItem,
                )
            }
            // The live event is looked up again in the recomputed list on every emission, so it
            // follows type changes driven by the ticker.
            content.copy(
                isFavorite = isFavorite,
                eventsByDayList = eventsByDays,
                playableInfo = content.playableInfo.run {
                    copy(
                        content = updatedPlayableInfo.content,
                        ratingItem = updatedPlayableInfo.ratingItem,
                        liveEvent = eventsByDays.findLiveCurrentEvent(),
                        timeshiftEvents = timeshiftEvents
                    )
                }
            )
        }
    }
    /**
     * Live or other non-timeshift progress maps to offset 0, and distinctUntilChanged stops
     * repeated progress updates at the same offset from triggering a recomputation.
     */
    private fun observeTimeshiftOffset(observeProgress: Flow<PlayerProgress>): Flow<Int> {
        return observeProgress
            .map { it as? PlayerProgress.Timeshift }
            .map { it?.offset ?: 0 }
            .distinctUntilChanged()
    }
    /**
     * This ticker lets time-dependent values be recomputed even when no other input changes.
     */
    private fun createOneMinuteTickerFlow(): Flow<Long> {
        return flowInterval(TimeUnit.MINUTES.toMillis(1), 0L)
    }

    private fun updateEventsByDayList(eventsByDayList: List<EventsByDay>): Flow<List<EventsByDay>> {
        // An empty list gives one emission straight away, so the combine in updateChannel is not
        // held up waiting for reminders or the ticker.
        if (eventsByDayList.isEmpty()) {
            return flowOf(emptyList())
        }

        // Only events whose type is one of the two FUTURE types are sent to the reminders manager
        // to be watched.
        val eventInfoList: List<ProgramEventInfoItem> = eventsByDayList
            .flatMap { it.events.orEmpty() }
            .map { event -> event.info }
            .filter { it.type == EventType.FUTURE || it.type == EventType.FUTURE_WITH_REMINDER }

        return combine(
            remindersManager.observeEventsIdsWithReminders(eventInfoList),
            createOneMinuteTickerFlow()

        ) { eventWithReminderIdList, _ ->
            // Recompute event types from the current time and the set reminders
            val now = Date(ntp.currentTimeMillis)
            // Every event is retyped, not only future ones. A day whose events are null stays
            // null, and reminder membership is checked by event id.
            eventsByDayList.map { eventsByDay ->
                eventsByDay.copy(events = eventsByDay.events?.map { event ->
                    event.copyWithValidType(
                        now = now,
                        hasReminder = eventWithReminderIdList.contains(event.id),
                    )
                })
            }
        }
    }

    private fun observeCurrentTimeshiftedEvent(
        eventsByDays: List<EventsByDay>,
        progressFlow: Flow<PlayerProgress>,
    ): Flow<ProgramEventItem?> {
        val observeTimeshiftOffsetFlow = observeTimeshiftOffset(progressFlow)
        val oneMinuteTickerFlow = createOneMinuteTickerFlow()
        // The offset is subtracted directly from NTP time, and both ends of the range are
        // inclusive. For example, with now at 10:00:00 and an offset of 600000, the shifted time
        // is 09:50:00, which matches an event running from 09:30 to 10:00.
        return combine(
            observeTimeshiftOffsetFlow,
            oneMinuteTickerFlow
        ) { offset, _ ->
            val currentTime = ntp.currentTimeMillis
            val shiftedTime = currentTime - offset
            eventsByDays.findProgramEvent { program ->
                shiftedTime <= program.endAt.time &&
                    program.startAt.time <= shiftedTime
            }?.copyWithValidType(now = Date(currentTime))
        }.distinctUntilChanged()
    }
}
