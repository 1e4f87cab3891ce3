/*
 * Builds a live details state for a program event by combining its watch availability with the
 * other airings of the same program. The entry point loads the event once, then merges two flows:
 * an availability flow that restartWatchAvailability can re-run, and a list of the program's
 * events that re-marks reminders whenever the reminder set changes. Each combined emission is
 * sorted into pages of upcoming and catch-up events. No state is emitted until both inner flows
 * have produced a first value.
 */
package by.a1.common.content.programs

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.helpers.time.Ntp
import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import toothpick.InjectConstructor

@InjectConstructor()
class ObserveProgramDetailsState(
    private val eventsRepository: EventsRepository,
    private val observeAvailability: ObserveNewWatchAvailabilityState,
    private val remindersManager: RemindersManagerInterface,
    private val ntp: Ntp,
) {

    /**
     * Signal for restartWatchAvailability; each emission makes getAvailabilityFlow drop the
     * current availability observation and start a new one.
     */
    private val restartEvent = eventFlow<Unit>()

    /**
     * Asks the availability of the observed event again.
     */
    fun restartWatchAvailability() {
        restartEvent.tryEmit(Unit)
    }

    /**
     * onStart runs the first availability query without waiting for a restart, and flatMapLatest
     * cancels the previous query on each restart; content without playable info yields a single
     * null so combine can still emit.
     */
    private fun getAvailabilityFlow(info: PlayableContentInfo?): Flow<WatchAvailabilityState?> =
        info?.let { restartEvent.onStart { emit(Unit) }.flatMapLatest { _ -> observeAvailability(it.toWatchAvailabilityParams()) } } ?: flowOf(null)

    /**
     * The repository is queried once per event; after that, every change in reminder ids re-maps
     * the same list, stamping each item with the NTP time read at that moment.
     */
    private fun getLoadEventsFlow(event: EventDetailsItem): Flow<List<ProgramEventItem>> =
        flow {
            emit(
                eventsRepository.getEventsByProgram(
                    eventId = event.info.programId,
                    channelId = event.info.channelId
                )
            )
        }.flatMapLatest { events ->
            // Each event takes its reminder state, as the player's events do.
            remindersManager.observeEventsIdsWithReminders(events.map { it.info })
                .map { ids -> events.map { it.copyWithValidType(Date(ntp.currentTimeMillis), it.id in ids) } }
        }

    /**
     * Events between the leading past run and the trailing future run go into neither page; e.g.
     * [past, future, past, future] gives one future event and one past event.
     */
    private fun makeState(
        event: EventDetailsItem,
        events: List<ProgramEventItem>,
        availability: WatchAvailabilityState?
    ): ProgramDetailsState {
        // Trailing run of upcoming events
        val futurePrograms = if (events.isNotEmpty()) {
            events.takeLastWhile { it.isFuture }
        } else emptyList()

        // Leading run of already aired events
        val pastPrograms = events.takeWhile { !it.isFuture }

        // Only catch-up entries from the leading past run are kept, in reverse of their list
        // order.
        val catchup = pastPrograms.filter { it.type == EventType.CATCHUP }.reversed()

        // Empty groups add no page, so pages holds zero, one or two entries, with the future page
        // first when both exist.
        val pagesPairs = buildList {
            if (futurePrograms.isNotEmpty()) {
                add(EventType.FUTURE to futurePrograms)
            }
            if (catchup.isNotEmpty()) {
                add(EventType.CATCHUP to catchup)
            }
        }
        return ProgramDetailsState(
            pages = pagesPairs,
            programEvent = event,
            previewUrl = event.info.previewUrl,
            availability = availability
        )
    }

    /**
     * Each emission of the outer flow is a new state; the event itself is not reloaded when
     * reminders or availability change.
     */
    operator fun invoke(eventId: String): Flow<ProgramDetailsState> =
        flow {
            emit(eventsRepository.getEvent(eventId))
        }
            .flatMapLatest { event ->
                combine(
                    getAvailabilityFlow(event.playableInfo),
                    getLoadEventsFlow(event)
                ) { availability, events ->
                    makeState(event, events, availability)
                }
            }

}
