/*
 * Turns one channel into a flow of player content states: first an identity state, then the
 * channel item as loaded, then the item with its event days fetched, then a live stream of updated
 * details. Each new item from the repository cancels the previous chain through flatMapLatest and
 * starts it again. The live stream merges four inputs: favorite status, event types that account
 * for reminders, programs in the timeshift window, and the program at the timeshifted playback
 * position. Minute ticks make event types and the current program follow Ntp time as it advances.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.findLiveCurrentEvent
import com.talnemex.common.content.events.items.findProgramEvent
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.eventbasedplayer.state.EventProgressState
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import java.util.Date
import java.util.concurrent.TimeUnit

@InjectConstructor
class ObservePlayerContentChannel(
    private val observeProgramsInTimeshiftWindow: ObserveProgramsInTimeshiftWindow,
    private val remindersManager: RemindersManagerInterface,
    private val channelsRepository: ChannelsRepository,
    private val favoritesManager: FavoritesManager,
    private val getEventsByDays: GetEventsByDays,
    private val ntp: Ntp,
) {

    // Ticks immediately and then once a minute.
    private fun tickEveryMinute() = ticker(TimeUnit.MINUTES.toMillis(1), 0).consumeAsFlow()

    /**
     * Looks up the program at Ntp time minus the playback offset, and repeats the lookup when the
     * offset changes or a minute passes. For example, an offset of 600000 ms at time T picks the
     * event whose inclusive start and end range holds T minus ten minutes. copyWithValidType gets
     * the real current time, not the shifted one. distinctUntilChanged drops ticks that find the
     * same result.
     */
    private fun observeCurrentTimeshiftedEvent(
        events: List<EventsByDay>,
        observeProgress: Flow<EventProgressState>,
    ) = observeTimeshiftOffset(observeProgress).combine(tickEveryMinute()) { offset, _ ->
        val currentTime = ntp.currentTime()

        val time = currentTime - offset
        findProgramEvent(events) { time <= it.endAt.time && it.startAt.time <= time }
            ?.copyWithValidType(Date(currentTime))
    }.distinctUntilChanged()

    /**
     * Any progress state that is not an offset state counts as offset 0. distinctUntilChanged
     * keeps frequent progress updates from repeating the lookup unless the offset value itself
     * changes.
     */
    private fun observeTimeshiftOffset(observeProgress: Flow<EventProgressState>) =
        observeProgress
            .map { (it as? EventProgressState.OffsetProgressState)?.offset() ?: 0 }
            .distinctUntilChanged()

    /**
     * combine emits nothing until all four flows have emitted once, then emits a new copy whenever
     * any of them emits. Without a matching program, the title and subtitle keep the channel's own
     * values.
     */
    private fun observeChannelDetails(
        item: ChannelDetailsItem,
        observeProgress: Flow<EventProgressState>,
    ) = combine(
        favoritesManager.observeFavoriteStatusByIdentity(
            ContentIdentity.channel(item.id)
        ),
        updateEventsByDayList(item.eventsByDayList),
        observeProgramsInTimeshiftWindow.observePrograms(
            item.eventsByDayList,
            observeProgress
        ),
        observeCurrentTimeshiftedEvent(
            events = item.eventsByDayList,
            observeProgress = observeProgress,
        ),
    ) { isFavorite, eventsByDayList, events, program ->
        val content = item.playableInfo.content.copy(
            title = program?.name ?: item.playableInfo.content.title,
            subtitle = program?.channelName ?: item.playableInfo.content.subtitle,
        )

        // currentEvent comes from the live current event of the updated days, so it can differ
        // from the timeshifted program used for the title.
        item.copy(
            isFavorite = isFavorite,
            eventsByDayList = eventsByDayList,
            playableInfo = item.playableInfo.copy(
                currentEvent = eventsByDayList.findLiveCurrentEvent(),
                events = events,
                content = content,
            )
        )
    }

    private fun updateEventsByDayList(list: List<EventsByDay>): Flow<List<EventsByDay>> {
        // An empty list gives one empty emission at once, so the combine in observeChannelDetails
        // can still start and no reminders are queried.
        if (list.isEmpty()) return flowOf(emptyList())
        // Only future events are passed to the reminders manager, and each event whose id it
        // returns is marked as having a reminder.
        val events = list
            .flatMap { it.events ?: emptyList() }
            .map { it.info }
            .filter { it.type == EventType.FUTURE || it.type == EventType.FUTURE_WITH_REMINDER }

        // Every event's type is recomputed against Ntp time on each reminder change and each
        // minute tick.
        return remindersManager.observeEventsIdsWithReminders(events).combine(tickEveryMinute()) { activeReminderIds, _ ->
            val currentDate = Date(ntp.currentTime())
            list.map { day ->
                day.copy(events = day.events?.map { it.copyWithValidType(currentDate, activeReminderIds.contains(it.id)) })
            }
        }
    }

    fun observePlayerContent(
        channelId: String,
        observeProgress: Flow<EventProgressState>,
    ): Flow<PlayerContentState> = channelsRepository
        .getFlow(channelId)
        .flatMapLatest { item ->
            flow {
                // The bare item goes out first, so the channel is shown before its events are
                // fetched.
                emit(item)
                delay(500)
                // The catchup period, converted to whole days (0 when absent), is passed to
                // getEventsByDays together with 0.
                val channelDetails = item.copy(
                    eventsByDayList = getEventsByDays(
                        item,
                        item.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt() ?: 0,
                        0,
                    )
                )
                emit(channelDetails)
                // Live updates continue until the repository emits a new item, which cancels this
                // flow.
                emitAll(observeChannelDetails(channelDetails, observeProgress))
            }
        }
        .map { PlayerContentState.ChannelState.ChannelDetailsState(it) }
        .onStart { emit(PlayerContentState.ChannelIdentityState(ContentIdentity.channel(channelId))) }

}
