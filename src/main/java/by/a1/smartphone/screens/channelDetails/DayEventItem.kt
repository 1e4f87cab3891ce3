/*
 * Renders one event row inside a day section of a lazy list. It turns the day-local index into a
 * list-wide index, so that one MutableIntState holds the selection across all days, with -1
 * meaning no event is selected.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import by.a1.common.content.events.items.ProgramEventItem

@Composable
fun LazyItemScope.DayEventItem(
    index: Int,
    dayOffsets: List<Int>,
    dayIndex: Int,
    events: List<ProgramEventItem>,
    selectedEvent: MutableIntState,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    onEventIconClick: (ProgramEventItem) -> Unit,
) {
    // dayOffsets holds the global index at which each day starts. For example, with offsets [0,
    // 5], event 2 of day 1 gets eventIndex 7. events is read with the local index, so it must hold
    // only this day's events.
    val eventIndex = dayOffsets[dayIndex] + index
    Event(
        event = events[index],
        isSelected = selectedEvent.intValue == eventIndex,
        onItemClick = remember(selectedEvent, eventIndex) {
            // Clicking the selected event again clears the selection.
            { selectedEvent.intValue = if (selectedEvent.intValue == eventIndex) -1 else eventIndex }
        },
        onMoreClick = onEventMoreClick,
        onIconButtonClick = onEventIconClick,
    )
}
