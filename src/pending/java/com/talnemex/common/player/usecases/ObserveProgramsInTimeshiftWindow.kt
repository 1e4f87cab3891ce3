/*
 * Emits the programs that fall inside the viewer's timeshift window, recomputed every minute and
 * whenever the playback offset changes. The distinct offset stream is combined with a one-minute
 * ticker. Each emission flattens all days' events, drops duplicates and passes each through
 * copyWithValidType at network time. It then keeps catchup, current or past programs whose end is
 * within the offset of now.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.eventbasedplayer.state.EventProgressState
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.consumeAsFlow
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProgramsInTimeshiftWindow(private val ntp: Ntp) {

    /**
     * Any progress state other than an offset counts as zero, which produces an empty list.
     */
    private fun observeTimeshiftInterval(progressFlow: Flow<EventProgressState>): Flow<Int> =
        progressFlow.map { (it as? EventProgressState.OffsetProgressState)?.offset ?: 0 }
            .distinctUntilChanged()

    fun observePrograms(
        listOfEventsByDay: List<EventsByDay>,
        progressFlow: Flow<EventProgressState>
    ): Flow<List<ProgramEventItem>> {
        // The ticker's zero initial delay lets the first list appear as soon as progress emits;
        // the consumed channel means the returned flow can be collected only once.
        return combine(
            observeTimeshiftInterval(progressFlow),
            ticker(TimeUnit.MINUTES.toMillis(1), 0).consumeAsFlow()
        ) { timeshiftInterval, _ ->
            if (timeshiftInterval > 0) {
                // Network time with offset subtracted: at 1,000,000 with offset 60,000, programs
                // ending at 940,000 or later are kept.
                val filterTimeMillis = ntp.currentTimeMillis()
                // Network time is read again for each item, so it may differ slightly from
                // filterTimeMillis.
                val items = listOfEventsByDay
                    .flatMap { it.events.orEmpty() }
                    .distinct()
                    .map { it.copyWithValidType(Date(ntp.currentTimeMillis())) }
                    .filter { program ->
                        (program.type == EventType.CATCHUP || program.type == EventType.CURRENT || program.type == EventType.PAST)
                                &&
                                program.endAt.time >= (filterTimeMillis - timeshiftInterval)
                    }
                items
            } else {
                // Zero or negative offsets give an empty list rather than every program.
                emptyList()
            }
        }.distinctUntilChanged()
    }
}
