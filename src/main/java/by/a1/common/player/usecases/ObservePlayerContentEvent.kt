/*
 * Turns one event id into a stream of player statuses. The event is fetched once and emitted at
 * once. It is then enriched with the channel's timeshift programs, its catch-ups and future
 * airings, and with reminder flags for future events. Each enriched item feeds the reminder step
 * through transformLatest, so a newer item cancels the older reminder subscription. Every value is
 * wrapped as a ready event status, and all time checks use the NTP clock.
 */
package by.a1.common.player.usecases

import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.EventType
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.states.PlayerContentStatus
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

/**
 * Генерация плеера (статус/айтем) при открытии certain события
 */
@InjectConstructor
class ObservePlayerContentEvent(
    val observeProgressInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    val eventsRepository: EventsRepository,
    val getEventsByDays: GetEventsByDays,
    private val remindersManager: RemindersManagerInterface,
    val ntp: Ntp,
) {

    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(
        id: String,
        progressFlow: Flow<PlayerProgress?>
    ): Flow<PlayerContentStatus> = flow {
        // The event is fetched once per collection, and its type is recomputed against the current
        // NTP time before anything is emitted.
        val event = eventsRepository.getEvent(id).copyWithValidType(Date(ntp.currentTimeMillis))

        emitAll(
            observeEventDetails(event, progressFlow)
                .transformLatest { content ->
                    emitAll(updateEventsWithReminders(content))
                }
                .onStart {
                    // The bare event goes out first, so the player has content before the EPG and
                    // reminder lookups finish.
                    emit(event)
                })
    }.map { content ->
        PlayerContentStatus.Ready.Event(content)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeEventDetails(details: EventDetailsItem, progressFlow: Flow<PlayerProgress?>) =
        flow {
            // The catch-up period is converted to whole days, and toInt truncates any fraction. A
            // missing period gives 0, so the days query gets 0.
            val daysParam = details.info.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt() ?: 0

            emit(getEventsByDays.invoke(
                details.info.channelId,
                daysParam,
                0
            ))
        }.transformLatest { events ->
            emitAll(combine(
                observeProgressInTimeshiftWindow.invoke(events, progressFlow).onStart {
                    // Combine emits only after both sources have emitted. This empty list lets
                    // details appear before any timeshift programs arrive.
                    emit(emptyList())
                },
                flow {
                    // This source emits once. Later progress-driven EPG changes are combined with
                    // this same list, which is split into CATCHUP-typed catch-ups and future
                    // airings.
                    emit(eventsRepository.getEventsByProgram(details.info.programId, details.info.channelId))
                }
            ) { epg, futureEvents ->
                details.copy(
                    channelPlayableInfo = details.channelPlayableInfo?.copy(timeshiftEvents = epg),
                    availableCatchups = futureEvents.filter { it.type == EventType.CATCHUP },
                    futureEvents = futureEvents.filter { it.isFuture }
                )
            })
        }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun updateEventsWithReminders(content: EventDetailsItem): Flow<EventDetailsItem> {
        // The current event is pooled with the future airings, but only items still in the future
        // are checked for reminders.
        val allEvents = (content.futureEvents + content.info).map { it.info }.filter { it.isFuture }
        // With nothing upcoming, the content passes through unchanged and no reminder subscription
        // is opened.
        return if (allEvents.isNotEmpty()) {
            remindersManager.observeEventsIdsWithReminders(allEvents).mapLatest { eventIds ->
                val currentDate = Date(ntp.currentTimeMillis)
                content.copy(
                    futureEvents = content.futureEvents.map { it.copyWithValidType(currentDate, eventIds.contains(it.id)) },
                    info = content.info.copyWithValidType(currentDate, eventIds.contains(content.info.id)),
                )
            }
        } else flowOf(content)
    }
}
