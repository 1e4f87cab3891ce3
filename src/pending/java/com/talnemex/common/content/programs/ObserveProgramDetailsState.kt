/*
 * Builds an observable state for the details screen of one program event. The event is loaded by
 * id, then its watch availability is combined with the list of events of the same program and
 * channel. Each reminder change restamps every event with the current NTP time and its reminder
 * flag. Every combined emission becomes pages through makeState, and restartWatchAvailability
 * forwards to the observer that feeds availability.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProgramDetailsState(
    private val eventsRepository: EventsRepository,
    private val reminderManager: RemindersManagerInterface,
    private val ntp: Ntp,
    private val observeAvailability: ObserveWatchAvailabilityState,
) {

    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }

    /**
     * flatMapLatest drops the previous combined flow when a new event arrives, and combine emits
     * only once both availability and the events list have produced a value.
     */
    operator fun invoke(eventId: String): Flow<ProgramDetailsState> = flowFromSuspend { eventsRepository.getEvent(eventId) }
        .flatMapLatest { eventItem ->
            combine(
                getAvailabilityFlow(eventItem.playableInfo), getLoadEventsFlow(eventItem)
            ) { availability, eventsList ->
                makeState(eventItem, eventsList, availability)
            }
        }

    /**
     * Without playable info, availability is a single null, so combine can still emit.
     */
    private fun getAvailabilityFlow(info: PlayableContentInfo?): Flow<WatchAvailabilityState?> = info?.let {
        observeAvailability(info.toWatchAvailabilityParams())
    } ?: flowOf(null)

    /**
     * Each set of reminder ids that is reported rebuilds the whole list from the events loaded
     * here.
     */
    private fun getLoadEventsFlow(details: EventDetailsItem): Flow<List<ProgramEventItem>> = flowFromSuspend {
        eventsRepository.getEventsByProgram(details.info.programId, details.info.channelId)
    }.flatMapLatest { allEvents ->
        reminderManager.observeEventsIdsWithReminders(allEvents).map { idsWithReminder ->
            applyRemindersSet(allEvents, idsWithReminder)
        }
    }

    private fun applyRemindersSet(
        events: List<ProgramEventItem>, idWithReminder: Set<String>,
    ): List<ProgramEventItem> = events.map { event ->
        val reminderIsSet = idWithReminder.contains(event.id)
        // The event type is recomputed against NTP time only when this flow emits.
        event.copyWithValidType(Date(ntp.currentTimeMillis()), reminderIsSet)
    }

    // Groups the trailing future events and the past catchup events (most recent first).
    private fun makeState(
        item: EventDetailsItem,
        events: List<ProgramEventItem>,
        availability: WatchAvailabilityState?,
    ): ProgramDetailsState = ProgramDetailsState(
        pages = buildList {
            // Only the unbroken run at the end counts. For flags [past, future, past, future],
            // only the last event is future and only the first is a past candidate, so the middle
            // two land on no page.
            val future = events.takeLastWhile { it.isFuture }
            if (future.isNotEmpty()) {
                add(EventType.FUTURE to future)
            }
            val past = events.takeWhile { !it.isFuture }
            // Reversing puts the last past catchup event first.
            val archive = past.filter { it.type == EventType.CATCHUP }.reversed()
            if (archive.isNotEmpty()) {
                add(EventType.CATCHUP to archive)
            }
        },
        programEvent = item,
        availability = availability,
    )
}
