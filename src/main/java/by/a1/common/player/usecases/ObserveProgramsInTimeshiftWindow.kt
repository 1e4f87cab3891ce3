/*
 * Emits the program events inside the current timeshift window, recomputed when the player's
 * maximum timeshift offset changes and once a minute from a ticker. Progress that is not Timeshift
 * gives an offset of zero, which yields an empty list. Otherwise the day lists are flattened,
 * deduplicated, copied via copyWithValidType at the NTP time and filtered by type and end time.
 */
package by.a1.common.player.usecases

import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.models.PlayerProgress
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
class ObserveProgramsInTimeshiftWindow(
        private val ntp: Ntp,
) {
    operator fun invoke(
            listOfEventsByDay: List<EventsByDay>,
            progressFlow: Flow<PlayerProgress?>
    ): Flow<List<ProgramEventItem>> {
        // The ticker re-evaluates the window every minute, starting immediately
        return combine(
                observeTimeshiftInterval(progressFlow),
                ticker(TimeUnit.MINUTES.toMillis(1), 0).consumeAsFlow(),
        ) { interval, _ ->
            if (interval > 0) {
                // The window is measured back from this NTP instant: for interval 3_600_000 and
                // nowTime 10_000_000, events ending at or after 6_400_000 are kept.
                val nowTime = ntp.currentTimeMillis
                val parts = listOfEventsByDay.flatMap {
                    it.events.orEmpty()
                }.distinct().map { it.copyWithValidType(Date(ntp.currentTimeMillis)) }
                parts.filter {
                    it.type == EventType.CATCHUP || it.type == EventType.CURRENT || it.type == EventType.PAST
                }
                        .filter { it.endAt.time >= nowTime - interval }
            } else {
                emptyList()
            }
        }.distinctUntilChanged()
    }

    private fun observeTimeshiftInterval(progressFlow: Flow<PlayerProgress?>): Flow<Int> {
       // Null or non-timeshift progress maps to 0, which makes invoke emit an empty list.
       return progressFlow.map {
            when (it) {
                is PlayerProgress.Timeshift -> it.maxOffset
                else -> 0
            }
        }.distinctUntilChanged()
    }
}
