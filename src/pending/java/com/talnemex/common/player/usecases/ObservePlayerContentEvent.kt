/*
 * Builds a stream of player states for one event looked up by id. The event is fetched once, its
 * type is set against the NTP time, and it is emitted at once. It is then enriched: the channel's
 * catchup days feed the timeshift-window programs, which are combined with the other events of the
 * same program, and the future events are then marked with reminders. Each stage uses
 * flatMapLatest, so a new upstream value cancels the work started for the previous one.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.kotlin.extensions.coroutine.throwOrNullFlow
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentEvent(
    private val observeProgramsInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    private val eventsRepository: EventsRepository,
    private val getEventsByDays: GetEventsByDays,
    private val remindersManager: RemindersManagerInterface,
    private val ntp: Ntp,
) {

    /**
     * Emits copies of the item whose catchup and future events come from the program's events and
     * whose playable info carries the timeshift-window programs. The programs flow starts with an
     * empty list so combine can emit before any program arrives.
     */
    private fun observeEventDetails(
        item: EventDetailsItem,
        progressFlow: Flow<EventProgressState>,
    ) = throwOrNullFlow {
        val channelId = item.info.channelId
        val catchupPeriod = item.info.info.catchupPeriod
        // The days count is the catchup period in whole days, or 0 when the channel has no catchup
        // period.
        getEventsByDays(
            channelId = channelId,
            daysCount = catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt() ?: 0,
            daysOffset = 0,
        )
    }.flatMapLatest { days ->
        combine(
            observeProgramsInTimeshiftWindow.observePrograms(days, progressFlow)
                .onStart { emit(emptyList()) },
            throwOrNullFlow { eventsRepository.getEventsByProgram(item.info.programId, item.info.channelId) },
        ) { timeshiftedEvents, channelEvents ->
            item.copy(
                catchupEvents = channelEvents.filter { it.type == EventType.CATCHUP },
                futureEvents = channelEvents.filter { it.isFuture() },
                channelPlayableInfo = item.channelPlayableInfo?.copy(programEvents = timeshiftedEvents),
            )
        }
    }

    /**
     * Updates the type of the event and of its future events by the current time
     * and marks those of them that have reminders
     */
    private fun updateEventsWithReminders(
        item: EventDetailsItem,
    ): Flow<EventDetailsItem> {
        // Gathers the info of the item itself and of its future events; only those still in the
        // future are watched for reminders.
        val idOfAllEvents = (item.futureEvents + item.info).map { it.info }
        val futureEvents = idOfAllEvents.filter(ProgramEventInfoItem::isFuture)

        // With no future events the item passes through unchanged, so its types are not refreshed
        // here.
        return if (futureEvents.isNotEmpty())
            remindersManager.observeEventsIdsWithReminders(futureEvents).mapLatest { remindedEventIds ->
                val now = Date(ntp.now())
                // Types are recomputed against the NTP time of each reminder emission, not the
                // time the item was built.
                item.copy(
                    futureEvents = item.futureEvents.map { event ->
                        event.copyWithValidType(now, isReminded = event.id in remindedEventIds)
                    },
                    info = item.info.copyWithValidType(now, isReminded = item.info.id in remindedEventIds),
                )
            }
        else
            flowOf(item)
    }

    operator fun invoke(id: String, progressFlow: Flow<EventProgressState>): Flow<PlayerContentState> {
        // The untouched event is emitted first, via onStart, so a state is shown before its
        // details and reminders load.
        return throwOrNullFlow {
            eventsRepository.getEvent(id).copyWithValidType(Date(ntp.now()))
        }.flatMapLatest { event ->
            observeEventDetails(event, progressFlow).flatMapLatest { item -> updateEventsWithReminders(item) }
                .onStart { emit(event) }
        }.map { PlayerContentState.ChannelState.EventDetailsState(it) }
    }

}
