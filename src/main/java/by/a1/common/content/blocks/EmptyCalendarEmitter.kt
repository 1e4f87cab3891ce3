/*
 * Sends exactly one null value into the given calendar collector and nothing else.
 */
package by.a1.common.content.blocks

import by.a1.common.content.sport.CompetitionEventsCalendarItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitEmptyCalendarItem(
    collector: FlowCollector<CompetitionEventsCalendarItem?>,
) {
    collector.emit(null)
}
