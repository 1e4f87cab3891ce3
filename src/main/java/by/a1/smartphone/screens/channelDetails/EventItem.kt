/*
 * Renders one event row of a flat lazy list. The item index both picks the event and acts as the
 * selection key in a shared MutableIntState, where -1 means nothing is selected.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import by.a1.common.content.events.items.ProgramEventItem

@Composable
fun LazyItemScope.EventItem(
    index: Int,
    events: List<ProgramEventItem>,
    selectedEvent: MutableIntState,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    onEventIconClick: (ProgramEventItem) -> Unit,
) {
    // No day offset is added here, so selection values match positions in events directly. The
    // remember keys rebuild the click lambda only when the state or the index changes.
    Event(
        event = events[index],
        isSelected = selectedEvent.intValue == index,
        onItemClick = remember(selectedEvent, index) {
            // Clicking the selected event again clears the selection.
            { selectedEvent.intValue = if (selectedEvent.intValue == index) -1 else index }
        },
        onMoreClick = onEventMoreClick,
        onIconButtonClick = onEventIconClick,
    )
}
